package com.galvinex.saas.tabs.home;

import com.galvinex.saas.entities.banner.BannerItem;

import java.util.ArrayList;

import unnamed.tp;
import unnamed.wi;
import unnamed.yo;

/**
 * Passes the request's result or error on to the emitter of the observable built in HomeFragment,
 * so that outer subscription receives both.
 */
public final class BannerSubscriber extends wi<ArrayList<BannerItem>>{

    @Override
    public void a(ArrayList<BannerItem> list) {
        yo.b(list, "list");
        emitter.a(list);
    }

    @Override
    public void a(Throwable e) {
        yo.b(e, "e");
        emitter.a(e);
    }

    BannerSubscriber(tp emitter){
        super();
        this.emitter = emitter;
    }

    final tp emitter;

}
