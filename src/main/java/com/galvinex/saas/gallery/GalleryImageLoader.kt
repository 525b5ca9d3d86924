/*
 * Adapts the shared ImageLoader to the pager's loader interface by displaying each page's URL in
 * its ImageView.
 */
package com.galvinex.saas.gallery

import android.widget.ImageView
import common.config.ImageLoader
import galvinex.com.common.view.imagepager.ImagePagerLoader

internal object GalleryImageLoader : ImagePagerLoader {
    override fun loadImage(view: ImageView, url: String) {
        ImageLoader.create().display(url, view)
    }
}
