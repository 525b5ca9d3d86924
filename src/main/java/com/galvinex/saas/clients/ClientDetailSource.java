/*
 * Starts the client detail request each time the Observable is subscribed, sending the common
 * request body. The response is handed to a ClientDetailObserver that feeds this emitter.
 */
package com.galvinex.saas.clients;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import unnamed.ApiClient;
import unnamed.SaasApi;
import unnamed.SaasRequestBuilder;

final class ClientDetailSource implements ObservableOnSubscribe {
    public static final ClientDetailSource INSTANCE = new ClientDetailSource();

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        // setDisposable ties the request to the emitter, so disposing the fragment's subscription
        // also disposes the request observer.
        emitter.setDisposable(ApiClient.getRetrofit()
                .create(SaasApi.class)
                .getClient(new SaasRequestBuilder().buildCommonBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ClientDetailObserver(emitter)));
    }
}
