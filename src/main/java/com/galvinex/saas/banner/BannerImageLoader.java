package com.galvinex.saas.banner;

import android.content.Context;
import android.widget.ImageView;

import com.galvinex.saas.entities.banner.BannerItem;

import common.config.d;

import unnamed.rs;
import unnamed.yo;

/**
 * Loads each carousel item's image from its BannerItem into the supplied ImageView.
 */
public final class BannerImageLoader extends rs {

    BannerImageLoader() {
    }


    @Override
    public void a(Context context, Object o, ImageView imageView) {
        yo.b(context, "context");
        yo.b(o, "o");
        yo.b(imageView, "imageView");
        // The carousel passes back the items it was given, so each object must be a BannerItem.
        BannerItem img = (BannerItem) o;

        // CENTER_INSIDE fits the whole image inside the view and never crops it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        d.a().a(
                img.getImage(),
                imageView);
    }
}
