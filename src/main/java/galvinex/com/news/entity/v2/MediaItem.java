/*
 * Describes one media attachment by size, type, url and thumbnail, and builds the url to load for
 * it.
 */
package galvinex.com.news.entity.v2;

import android.content.Context;

import galvinex.com.news.R;

import java.io.Serializable;

public class MediaItem implements Serializable {
    // 2 is youtube type
    public static final int TYPE_YOUTUBE = 2;
    // 4 is video type
    public static final int TYPE_VIDEO = 4;

    public int width = 0;
    public int height = 0;
    public int type = 0;
    public String url = "";
    public String thumbnail = "";
    public boolean hasCompressedUrlFailed = false;

    public String getURL(Context context) {
        if (url == null) {
            return "";
        }

        if (context == null) {
            return url;
        }

        if (hasCompressedUrlFailed) {
            return url;
        }

        // Inserts the image_suffix string before the last dot, so pics/a.jpg becomes pics/a +
        // suffix + .jpg. With no dot, or a dot at index 0, the url is returned as is, and setting
        // hasCompressedUrlFailed skips the rewrite altogether.
        int lastIndexOfDot = url.lastIndexOf(".");

        if (lastIndexOfDot <= 0 || lastIndexOfDot >= url.length()) {
            return url;
        }

        String urlPrefix = url.substring(0, lastIndexOfDot);
        String suffix = context.getString(R.string.image_suffix);
        String urlSuffix = url.substring(lastIndexOfDot, url.length());

        return urlPrefix + suffix + urlSuffix;
    }

    public boolean isLegal() {
        // Only media with both dimensions positive count as legal.
        return width > 0 && height > 0;
    }
}
