/*
 * Connects the banner widget's image-loading hook to the app's ImageLoader, so each page shows the
 * image of its BannerItem. HomeFragment installs a new one each time it sets up the banner.
 */
package com.galvinex.saas.tabs.home;

import android.content.Context;
import android.widget.ImageView;

import com.galvinex.saas.entities.banner.BannerItem;

import common.config.ImageLoader;

import kotlin.jvm.internal.Intrinsics;

public final class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(o, "o");
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        // The cast holds because HomeFragment passes its BannerItem list to setImages.
        BannerItem item = (BannerItem)o;
        ImageLoader.create().display(item.getImage(), imageView);
    }

    BannerImageLoader(){
        super();
    }
}
