package common.config;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import csu.org.dependency.volley.DefaultApplication;

import java.io.File;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

public class ImageLoader {

    // Taken once per process, so displayCached refetches a picture once a run, not on every call.
    private static final String CACHE_SIGNATURE = String.valueOf(System.currentTimeMillis());

    /**
     * Each call returns a new instance; the only shared state is the static signature.
     */
    public static ImageLoader create() {
        return new ImageLoader();
    }

    public void display(String url, ImageView view) {
        if (view == null || url == null)
            return;

        // RESULT keeps only the decoded and transformed output on disk, not the downloaded source.
        load(Glide.with(view.getContext()), url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(view);
    }

    private DrawableTypeRequest<?> load(RequestManager manager, String url) {
        // A null url is sent to Glide as the plain string "error"; display never gets here with
        // null, but displayWithPlaceholder and loadBitmap can.
        if (url == null)
            return manager.load("error");
        else if (url.startsWith("drawable://")) {
            return manager.load(Integer.parseInt(url.replace("drawable://", "")));
        } else if (url.startsWith("assets://")) {
            return manager.load(Uri.parse("file:///android_asset/" + url.replaceFirst("assets://", "")));
        } else {
            // Any other string is checked on disk first: an existing path loads as a file Uri, and
            // everything else goes to Glide as a URL.
            File file = new File(url);
            if (file.exists())
                return manager.load(Uri.fromFile(file));
            else
                return manager.load(url);
        }
    }

    public void displayWithPlaceholder(String url, ImageView view, int placeholderResId) {
        if (view == null)
            return;

        // dontAnimate drops the crossfade, so the image replaces the placeholder at once.
        load(Glide.with(view.getContext()), url)
                .placeholder(placeholderResId)
                .dontAnimate()
                .into(view);
    }

    public void displayCached(String url, ImageView view, int placeholderResId) {
        if (view == null)
            return;

        Glide.with(view.getContext())
                .load(url)
                .asBitmap()
                .signature(new StringSignature(CACHE_SIGNATURE))
                .placeholder(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public void loadBitmap(String url, int width, int height, BitmapCallback callback) {
        // callback must be non-null; it is used only when the load finishes. The target asks Glide
        // to decode at width by height.
        load(Glide.with(DefaultApplication.getInstance()), url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        callback.onLoaded(url, resource);
                    }

                    @Override
                     public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Only the url is passed on; the exception and the error drawable are not.
                        callback.onError(url);
                    }
                });
    }

    public void loadBitmap(String url, BitmapCallback callback) {
        load(Glide.with(DefaultApplication.getInstance()), url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation transition) {

                        callback.onLoaded(url, bitmap);
                    }

                    @Override
                     public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onError(url);
                    }
                });
    }

    /**
     * The url comes back with each result, so one callback can serve several loads and tell them
     * apart.
     */
    public interface BitmapCallback {
        void onLoaded(String url, Bitmap bitmap);

        void onError(String url);
    }
}
