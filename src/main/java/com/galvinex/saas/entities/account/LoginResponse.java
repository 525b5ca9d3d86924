/*
 * Extends BaseResponse with a login data payload, stored and returned as given.
 */
package com.galvinex.saas.entities.account;

import galvinex.com.common.BaseResponse;

public final class LoginResponse extends BaseResponse {
    private LoginData data;

    public final LoginData getData() {
        return data;
    }

    public final void setData(LoginData data) {
        this.data = data;
    }
}
