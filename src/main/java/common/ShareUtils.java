/*
 * Both routes use the same ACTION_SEND intent from buildIntent. shareToApp pins it to one package
 * and reports success, while shareText and shareImage wrap it in the system chooser.
 */
package common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Share intents: to one app by package name, or to any app through the system chooser.
 */
public class ShareUtils {
    /** Sends text (and the image, if any) to the app with this package; false when that app is not installed. */
    public static boolean shareToApp(Context context, String packageName, String text, Bitmap image) {
        // A package with no launch intent counts as not installed, and nothing is sent.
        if (context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            return false;
        }
        Intent intent = buildIntent(context, text, image);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void shareText(Context context, String text) {
        startChooser(context, buildIntent(context, text, null));
    }

    public static void shareImage(Context context, Bitmap image) {
        startChooser(context, buildIntent(context, null, image));
    }

    private static Intent buildIntent(Context context, String text, Bitmap image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Lets the intent start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (image != null) {
            // Writes the image into the device media store to get a content URI. If that returns
            // null, the intent stays text/plain and carries only the text.
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "share", null);
            if (uri != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            }
        }
        return intent;
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        // The chooser is a separate intent, so it needs its own new-task flag.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
