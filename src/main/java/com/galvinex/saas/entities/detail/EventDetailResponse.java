/*
 * Extends BaseResponse with one event detail item as its payload.
 */
package com.galvinex.saas.entities.detail;

import galvinex.com.common.BaseResponse;

public final class EventDetailResponse extends BaseResponse {
    private EventDetailItem data;

    public final EventDetailItem getData() {
        return this.data;
    }

    public final void setData(EventDetailItem eventDetailItem) {
        this.data = eventDetailItem;
    }
}
