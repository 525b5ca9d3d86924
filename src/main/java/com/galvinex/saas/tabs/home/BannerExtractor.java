package com.galvinex.saas.tabs.home;

import com.galvinex.saas.entities.banner.BannerItem;
import com.galvinex.saas.entities.banner.BannerResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.agr;
import unnamed.uq;
import unnamed.yo;

/**
 * Maps the banner HTTP response to its item list. The shared mapper instance is the one
 * BannerLoader uses.
 */
final class BannerExtractor<T, R> implements uq {

    @Override
    public Object a(Object o) {
        return extractBanners((agr) o);
    }

    // Falls back to an empty list when the response has no body or no data
    public final ArrayList<BannerItem> extractBanners(agr<BannerResponse> it) {
        yo.b(it, "it");
        BannerResponse response = it.d();
        List<BannerItem> data = response != null ? response.getData() : null;
        // A present data list is returned as is, which means it must be an ArrayList for this cast
        // to hold.
        return data != null ?(ArrayList) data : new ArrayList<BannerItem>();
    }

    public final static BannerExtractor mapper = new BannerExtractor();

}
