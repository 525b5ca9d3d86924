/*
 * Image loader for the banner carousel that casts each banner image object to BannerItem and draws
 * its image CENTER_INSIDE through the common image loader.
 */
package com.galvinex.saas.banner;

import android.content.Context;
import android.widget.ImageView;

import com.galvinex.saas.entities.banner.BannerItem;

import com.youth.banner.loader.ImageLoader;

import kotlin.jvm.internal.Intrinsics;

public final class BannerImageLoader extends ImageLoader {

    BannerImageLoader() {
    }


    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(o, "o");
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        // Every object given to setImages must be a BannerItem, or this cast throws
        // ClassCastException.
        BannerItem img = (BannerItem) o;

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        common.config.ImageLoader.create().display(
                img.getImage(),
                imageView);
    }
}
