/*
 * Checks whether the default azan and suruq sound files are bundled in the app's top-level assets.
 * Static methods delegate to the Companion, which compares the file names with the asset listing.
 */
package com.galvinex.solat.parytime;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;

import kotlin.collections.ArraysKt;

public final class AzanSounds {
    public static final Companion Companion = new Companion();
    /**
     * Non-final statics, so code elsewhere can change which file name is checked.
     */
    public static String azanFileName = "azan_default.mp3";
    public static String suruqFileName = "suruq_default.mp3";

    public static boolean isSuruqAvailable(Context context) {
        return Companion.isSuruqAvailable(context);
    }

    public static boolean isAzanAvailable(Context context) {
        return Companion.isAzanAvailable(context);
    }

    public final static class Companion {
        private Companion() {
        }

        public final String getAzanFileName() {
            return AzanSounds.azanFileName;
        }

        public final String getSuruqFileName() {
            return AzanSounds.suruqFileName;
        }

        public final boolean isSuruqAvailable(Context context) {
            return isAssetPresent(context, getSuruqFileName());
        }

        public final boolean isAzanAvailable(Context context) {
            return isAssetPresent(context, getAzanFileName());
        }

        /**
         * Lists only the root of the assets folder and needs an exact name match, so a file in a
         * subfolder is not found; a listing error returns false.
         */
        public final boolean isAssetPresent(Context context, String name) {
            try {
                Resources resources = context.getResources();
                String[] list = resources.getAssets().list("");
                return ArraysKt.contains(list, name);

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
    }
}
