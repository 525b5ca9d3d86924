/*
 * Turns a Retrofit banner response into a list of banner items. BannerLoader applies the shared
 * `mapper` instance to each network result before handing it on.
 */
package com.galvinex.saas.tabs.home;

import com.galvinex.saas.entities.banner.BannerItem;
import com.galvinex.saas.entities.banner.BannerResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

final class BannerExtractor implements Function {

    /**
     * Untyped entry point required by the RxJava Function interface; it casts the input to a
     * Retrofit Response and delegates to extractBanners.
     */
    @Override
    public Object apply(Object o) {
        return extractBanners((Response) o);
    }

    // Falls back to an empty list when the response has no body or no data
    public final ArrayList<BannerItem> extractBanners(Response<BannerResponse> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        BannerResponse response = it.body();
        List<BannerItem> data = response != null ? response.getData() : null;
        return data != null ?(ArrayList) data : new ArrayList<BannerItem>();
    }

    /**
     * Single stateless instance, reused by every banner subscription.
     */
    public final static BannerExtractor mapper = new BannerExtractor();

}
