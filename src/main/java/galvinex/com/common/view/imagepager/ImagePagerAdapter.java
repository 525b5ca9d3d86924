/*
 * Creates each page's ImageView on demand in instantiateItem, fills it through the loader and
 * returns the view itself as the page object. isViewFromObject therefore matches by identity, and
 * destroyItem removes that same view. The urls array is kept as given, so its length fixes the
 * page count.
 */
package galvinex.com.common.view.imagepager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One full-size ImageView page per url, filled by the given loader.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] urls;
    private final ImagePagerLoader loader;
    private final ImageView.ScaleType scaleType;

    public ImagePagerAdapter(Context context, String[] urls, ImagePagerLoader loader, ImageView.ScaleType scaleType) {
        this.context = context;
        this.urls = urls;
        this.loader = loader;
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(scaleType);
        // The view is added to the pager before loading, so it is already in place when the loader
        // fills it.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loader.loadImage(imageView, urls[position]);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
