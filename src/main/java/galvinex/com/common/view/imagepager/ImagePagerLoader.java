/*
 * Callers supply this to fill each pager page's ImageView from a url.
 */
package galvinex.com.common.view.imagepager;

import android.widget.ImageView;

/**
 * Loads the image at url into a page of ImagePagerAdapter.
 */
public interface ImagePagerLoader {
    void loadImage(ImageView view, String url);
}
