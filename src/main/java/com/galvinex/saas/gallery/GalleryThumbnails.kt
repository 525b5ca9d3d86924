/*
 * Fills a container with one clickable thumbnail per image URL, and each thumbnail opens the full
 * gallery at its own position.
 */
package com.galvinex.saas.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galvinex.mg.saas.R
import common.config.ImageLoader

class GalleryThumbnails {

    companion object ThumbnailBinder {
        fun bind(context: Context, parent: ViewGroup, list: List<String>?): Unit {
            val inflater = LayoutInflater.from(context)
            // Clearing first makes a repeated bind replace the old thumbnails, and a null or empty
            // list leaves the container empty.
            parent.removeAllViews()

            if (list == null || list.isEmpty()) return

            for ((index, url) in list.withIndex()) {
                val imageView = inflater.inflate(R.layout.item_gallery_image, parent, false) as ImageView
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Passes the whole list with this thumbnail's index, so tapping the third
                        // image opens the gallery on page 2.
                        GalleryFragment.GalleryLauncher.launch(context, list, index)
                    }

                })

                parent.addView(imageView)

                ImageLoader.create().display(url, imageView)
            }
        }
    }
}
