/*
 * Extends BaseResponse with a single client item payload, null until set.
 */
package com.galvinex.saas.entities.client;

import galvinex.com.common.BaseResponse;

public final class ClientResponse extends BaseResponse {
    private ClientItem data;

    public final ClientItem getData() {
        return this.data;
    }

    public final void setData(ClientItem clientItem) {
        this.data = clientItem;
    }
}
