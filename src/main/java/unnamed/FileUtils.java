/*
 * Two independent helpers. getDirectory returns the path of an existing downloads folder that ends
 * in a separator, so a name can be appended directly. hash maps any text to a 32-character hex
 * MD5.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Where downloaded files go, and file names made from their URLs.
 */
public class FileUtils {
    /** The app's download directory, created if needed, ending with a separator. */
    public static String getDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir = new File(dir, "downloads");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** MD5 of the text in hex, so one URL always maps to the same file name. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two digits; for example, -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // This runs if MD5 or UTF-8 is unavailable and gives the decimal String.hashCode,
            // which is shorter and may be negative.
            return String.valueOf(text.hashCode());
        }
    }
}
