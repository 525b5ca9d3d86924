/*
 * Bridges one Single banner result into an Observable emitter: success becomes onNext and failure
 * becomes onError.
 */
package com.galvinex.saas.tabs.home;

import com.galvinex.saas.entities.banner.BannerItem;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableSingleObserver;

import kotlin.jvm.internal.Intrinsics;

public final class BannerSubscriber extends DisposableSingleObserver<ArrayList<BannerItem>>{

    @Override
    public void onSuccess(ArrayList<BannerItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // onComplete is never called here, so the outer stream stays open after its one list.
        emitter.onNext(list);
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        emitter.onError(e);
    }

    BannerSubscriber(ObservableEmitter emitter){
        super();
        this.emitter = emitter;
    }

    final ObservableEmitter emitter;

}
