/*
 * Turns the single HTTP response for the client request into events on the Observable emitter. A
 * present client item is emitted, a missing body or missing data becomes an error, and request
 * failures are forwarded unchanged.
 */
package com.galvinex.saas.clients;

import com.galvinex.saas.entities.client.ClientItem;
import com.galvinex.saas.entities.client.ClientResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableSingleObserver;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

public final class ClientDetailObserver extends DisposableSingleObserver<Response<ClientResponse>> {
    final ObservableEmitter emitter;

    ClientDetailObserver(ObservableEmitter emitter) {
        this.emitter = emitter;
    }


    @Override
    public void onSuccess(Response<ClientResponse> t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        ClientResponse data = t.body();
        // Retrofit gives a null body for unsuccessful responses, so those also reach the "data is
        // null" error.
        ClientItem it = data != null ? data.getData() : null;
        if (it == null) {
            emitter.onError(new Throwable("data is null"));
        } else {
            // Emits the item without calling onComplete.
            emitter.onNext(it);
        }
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        emitter.onError(e);
    }
}
