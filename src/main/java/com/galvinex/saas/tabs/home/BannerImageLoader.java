package com.galvinex.saas.tabs.home;

import android.content.Context;
import android.widget.ImageView;

import com.galvinex.saas.entities.banner.BannerItem;

import common.config.ImageLoader;

import unnamed.rs;
import unnamed.yo;

/**
 * Loads each carousel page. The objects it receives are the BannerItem entries that HomeFragment
 * passes to the banner, which is why the cast holds.
 */
public final class BannerImageLoader extends rs {

    @Override
    public void a(Context context, Object o, ImageView imageView) {
        yo.b(context, "context");
        yo.b(o, "o");
        yo.b(imageView, "imageView");
        BannerItem item = (BannerItem)o;
        ImageLoader.create().display(item.getImage(), imageView);
    }

    BannerImageLoader(){
        super();
    }
}
