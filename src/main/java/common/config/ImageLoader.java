package common.config;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import csu.org.dependency.volley.DefaultApplication;

import java.io.File;

import unnamed.dv;
import unnamed.dy;
import unnamed.eb;
import unnamed.fd;
import unnamed.jl;
import unnamed.jw;
import unnamed.kd;

public class ImageLoader {

    public static ImageLoader create() {
        return new ImageLoader();
    }

    public void display(String url, ImageView view) {
        // Unlike displayWithPlaceholder, a null url returns early instead of reaching load.
        if (view == null || url == null)
            return;

        load(dy.b(view.getContext()), url)
                .a(fd.RESULT)
                .a(view);
    }

    private dv<?> load(eb manager, String url) {
        if (url == null)
            return manager.a("error");
        else if (url.startsWith("drawable://")) {
            // A non-numeric suffix throws NumberFormatException to the caller.
            return manager.a(Integer.parseInt(url.replace("drawable://", "")));
        } else if (url.startsWith("assets://")) {
            return manager.a(Uri.parse("file:///android_asset/" + url.replaceFirst("assets://", "")));
        } else {
            File file = new File(url);
            if (file.exists())
                return manager.a(Uri.fromFile(file));
            else
                return manager.a(url);
        }
    }

    public void displayWithPlaceholder(String url, ImageView view, int placeholderResId) {
        if (view == null)
            return;

        load(dy.b(view.getContext()), url)
                .a(placeholderResId)
                .d()
                .a(view);
    }

    public void displayCached(String url, ImageView view, int placeholderResId) {
        if (view == null)
            return;

        dy.b(view.getContext())
                .a(url)
                .j()
                .a(new kd(String.valueOf(System.currentTimeMillis())))
                .a(placeholderResId)
                .a(fd.ALL)
                .a(view);
    }

    /**
     * callback is used on both result paths and must be non-null; the url is handed back so one
     * callback can serve several loads.
     */
    public void loadBitmap(String url, int width, int height, BitmapCallback callback) {
        load(dy.b(DefaultApplication.getInstance()), url)
                .j()
                .a(new jw<Bitmap>(width, height) {
                    @Override
                    public void a(Bitmap resource, jl glideAnimation) {
                        callback.onLoaded(url, resource);
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        callback.onError(url);
                    }
                });
    }

    public void loadBitmap(String url, BitmapCallback callback) {
        load(dy.b(DefaultApplication.getInstance()), url)
                .j()
                .a(new jw<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, jl transition) {
                        callback.onLoaded(url, bitmap);
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        callback.onError(url);
                    }
                });
    }

    public interface BitmapCallback {
        void onLoaded(String url, Bitmap bitmap);

        void onError(String url);
    }
}
