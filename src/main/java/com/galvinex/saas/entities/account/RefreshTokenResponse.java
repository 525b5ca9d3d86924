/*
 * Extends BaseResponse with one access_token string, stored and returned unchanged and null until
 * set.
 */
package com.galvinex.saas.entities.account;

import galvinex.com.common.BaseResponse;

public final class RefreshTokenResponse extends BaseResponse {
    private String access_token;

    public final String getAccess_token() {
        return access_token;
    }

    public final void setAccess_token(String str) {
        this.access_token = str;
    }
}
