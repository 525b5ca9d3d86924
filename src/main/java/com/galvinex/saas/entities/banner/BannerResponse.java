/*
 * Extends BaseResponse with a list of banner items as its payload.
 */
package com.galvinex.saas.entities.banner;

import galvinex.com.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public final class BannerResponse extends BaseResponse {
    /**
     * This starts as an empty list, so getData is non-null by default. setData keeps whatever list
     * it gets, including null.
     */
    private List<BannerItem> data = new ArrayList<>();

    public final List<BannerItem> getData() {
        return this.data;
    }

    public final void setData(List<BannerItem> list) {
        this.data = list;
    }
}
