/*
 * Base for one media page inside a news detail. It loads an image URL through ImageLoader into a
 * given ImageView, keeps the loaded bitmap, and lets other code wait for that bitmap.
 * whenBitmapReady either answers at once from the stored bitmap or parks a single listener, which
 * the load's success callback invokes later. It also keeps a per-instance id-to-view cache that
 * findCachedView fills lazily and onDestroyView empties.
 */
package galvinex.com.news.detail.impl.media;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import common.config.ImageLoader;

import galvinex.com.news.detail.impl.BasePremiumContentNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseMediaFragment extends BasePremiumContentNewsDetailFragment {

    /**
     * Set by a successful load in loadImage and null until then; whenBitmapReady checks this
     * value.
     */
    private Bitmap mediaBitmap;
    /**
     * Holds only one waiting listener; a second whenBitmapReady call made before the load finishes
     * replaces the first.
     */
    private ImageLoader.BitmapCallback pendingLoadListener;

    public final ImageLoader.BitmapCallback getPendingLoadListener() {
        return this.pendingLoadListener;
    }

    public final void setMediaBitmap(Bitmap bitmap) {
        this.mediaBitmap = bitmap;
    }

    public final Bitmap getMediaBitmap() {
        return this.mediaBitmap;
    }

    public final Bitmap getLoadedBitmap() {
        return this.mediaBitmap;
    }

    /**
     * Runs the listener at once, with an empty URL, when a bitmap is already stored; otherwise the
     * listener waits for the next successful loadImage callback.
     */
    public final void whenBitmapReady(ImageLoader.BitmapCallback listener) {
        Intrinsics.checkParameterIsNotNull(listener, "l");
        Bitmap loadedBitmap = getLoadedBitmap();
        if (loadedBitmap != null) {
            listener.onLoaded("", loadedBitmap);
        } else {
            pendingLoadListener = listener;
        }
    }

    // Default-argument bridge: bit 4 of the mask leaves onFailure unset
    public static void loadImage$default(BaseMediaFragment fragment, String url, ImageView imageView, Runnable onFailure, int mask, Object handler) {
        // A non-null handler marks a super call, which this bridge refuses.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
        }
        // Example: mask 4 passes null, so a failed load only logs.
        fragment.loadImage(url, imageView, (mask & 4) != 0 ? null : onFailure);
    }

    public final void loadImage(String url, final ImageView imageView, final Runnable onFailure) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        log("url -> " + url);
        ImageLoader.create().loadBitmap(url, (ImageLoader.BitmapCallback) (new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                log("image load succeed: " + url);
                // The bitmap is stored before the pending listener runs, so the listener and later
                // whenBitmapReady calls see the same bitmap. The pending listener is not cleared,
                // so each later successful load calls it again.
                setMediaBitmap(bitmap);
                imageView.setImageBitmap(bitmap);
                ImageLoader.BitmapCallback listener = getPendingLoadListener();
                if (listener != null) {
                    listener.onLoaded(url, bitmap);
                }

            }

            @Override
            public void onError(String error) {
                log("image load failed: " + error);
                // onFailure may be null, in which case the error is only logged.
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        }));
    }

    @Override
    protected boolean handleNewsInfo(NewsDetailInfo info, boolean statusOnly) {
        // Reports the info as handled without reading it.
        return true;
    }

    @Override
    protected void onEmptyContent() {
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is torn down, so a recreated view never gets views from the old
        // hierarchy.
        this.clearViewCache();
    }

    private HashMap viewCache16;

    @Override
    public View findCachedView(int id) {
        // Keys are boxed view ids, and the map is created on the first lookup.
        if (viewCache16 == null) {
            viewCache16 = new HashMap();
        }
        View viewById = (View) viewCache16.get(id);
        // A null entry triggers a fresh lookup. This covers ids never looked up and ids stored as
        // null because findViewById found nothing.
        if (viewById == null) {
            View rootView = this.getView();
            // Before the view exists or after it is gone, nothing is cached and null is returned.
            if (rootView == null) {
                return null;
            }
            viewById = rootView.findViewById(id);
            viewCache16.put(id, viewById);
        }
        return viewById;
    }

    @Override
    public void clearViewCache() {
        if (viewCache16 != null) viewCache16.clear();
    }

}
