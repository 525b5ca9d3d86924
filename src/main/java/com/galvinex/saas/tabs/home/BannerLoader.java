/*
 * Feeds banner lists into an Observable. On each subscription it posts the common request body to
 * SaasApi's banner call, runs the call on the IO scheduler and delivers on the main thread. It
 * maps the response through BannerExtractor and forwards the result to the emitter through
 * BannerSubscriber.
 */
package com.galvinex.saas.tabs.home;

import com.galvinex.saas.entities.banner.BannerItem;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import unnamed.ApiClient;
import unnamed.SaasApi;
import unnamed.SaasRequestBuilder;

final class BannerLoader implements ObservableOnSubscribe<ArrayList<BannerItem>> {
    @Override
    public final void subscribe(ObservableEmitter<ArrayList<BannerItem>> emitter) {
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");

        // Registering the inner subscription as the emitter's disposable means disposing the outer
        // Observable also disposes the pending request.
        emitter.setDisposable((Disposable) ApiClient.getRetrofit().create(SaasApi.class)
                .getBanners(new SaasRequestBuilder().buildCommonBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function)BannerExtractor.mapper)
                .subscribeWith((SingleObserver) new BannerSubscriber(emitter)));
    }

    /**
     * Stateless shared source; each subscriber still triggers its own request.
     */
    public final static BannerLoader bannerSource = new BannerLoader();
}
