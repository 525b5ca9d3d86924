package com.galvinex.saas.tabs.home;

import com.galvinex.saas.entities.banner.BannerItem;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.SaasApi;
import unnamed.SaasRequestBuilder;
import unnamed.tp;
import unnamed.tq;
import unnamed.tv;
import unnamed.tz;
import unnamed.uq;
import unnamed.wk;
import unnamed.yo;

/**
 * Observable source. Each subscription requests the banners for the system language, maps the
 * response through BannerExtractor, and hands the result to a BannerSubscriber bound to this
 * emitter.
 */
final class BannerLoader implements tq<ArrayList<BannerItem>> {
    @Override
    public final void a(tp<ArrayList<BannerItem>> emitter) {
        yo.b(emitter, "emitter");

        ApiClient.getRetrofit().a(SaasApi.class)
                .getBanners(new SaasRequestBuilder().getSystemLanguage())
                .b(wk.a())
                .a(tz.a())
                .a((uq)BannerExtractor.mapper)
                .c((tv) new BannerSubscriber(emitter));
    }

    public final static BannerLoader bannerSource = new BannerLoader();
}
