/*
 * Shows a list of image URLs as a swipeable pager that opens at a chosen position. The launcher
 * packs the URL list and start index into a Bundle and opens this fragment through
 * ActivityLauncher. onViewCreated reads both values back, builds an ImagePagerAdapter that loads
 * each page through GalleryImageLoader, and jumps to the index.
 */
package com.galvinex.saas.gallery

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galvinex.mg.saas.R
import galvinex.com.common.base.ActivityLauncher
import galvinex.com.common.base.BaseTerminalFragment
import galvinex.com.common.view.imagepager.ImagePagerAdapter

class GalleryFragment : BaseTerminalFragment() {

    // The pager of fragment_gallery, looked up in the fragment's view.
    private val viewPager: ViewPager get() = view!!.findViewById(R.id.viewPager)

    companion object GalleryLauncher {
        // The "gallery" and "index" keys must match the ones read back in onViewCreated.
        fun launch(context: Context, gallery: List<String>, index: Int) {
            val args = Bundle()
            args.putStringArrayList("gallery", gallery as ArrayList<String>)
            args.putInt("index", index)
            ActivityLauncher.open(context, GalleryFragment::class.java, 1, args)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gallery = arguments!!.getStringArrayList("gallery")!!
        viewPager.adapter = ImagePagerAdapter(context, gallery.toTypedArray(), GalleryImageLoader, ImageView.ScaleType.FIT_CENTER)
        // Runs after the adapter is set so that the pager has pages to select; a missing index
        // falls back to page 0.
        viewPager.currentItem = arguments!!.getInt("index", 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
