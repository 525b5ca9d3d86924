/*
 * Extends BaseResponse with an EventsData payload holding the event list and user preferences.
 */
package com.galvinex.saas.entities.list;

import galvinex.com.common.BaseResponse;

public final class EventsResponse extends BaseResponse {
    private EventsData data;

    public final EventsData getData() {
        return this.data;
    }

    public final void setData(EventsData eventsData) {
        this.data = eventsData;
    }
}
