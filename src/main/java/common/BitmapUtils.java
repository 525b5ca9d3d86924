/*
 * Static helpers that return a new bitmap whenever they change one.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bitmap helpers for shared pictures.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Draws overlay into the bottom-right corner of base, margin pixels from the edges, on a copy of
     * base; paint may be null.
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay, Paint paint, int margin) {
        // A Canvas can draw only into a mutable bitmap, so the copy is made mutable, and base
        // stays unchanged. With a 1000x800 base, a 200x100 overlay and margin 20, the overlay's
        // top-left corner lands at (780, 680).
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, result.getWidth() - overlay.getWidth() - margin, result.getHeight() - overlay.getHeight() - margin, paint);
        return result;
    }

    /** Scales the bitmap down so its longer side is at most maxSize pixels. */
    public static Bitmap resize(Bitmap bitmap, float maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A bitmap already small enough is returned as the same instance, not a copy.
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = maxSize / longer;
        // A 2000x1000 bitmap with maxSize 1000 gets scale 0.5 and becomes 1000x500.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
