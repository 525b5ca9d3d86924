package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {
    public static final Companion Companion;

    static {
        Companion = new Companion();
    }

    public static final class Companion
    {
        /**
         * Returns the asset's bytes decoded as UTF-8 text. The buffer is sized from
         * available() before a single read(). IOException is thrown when the asset cannot be
         * opened.
         */
        public final String readAsset(final Context context, final String name) throws IOException {
            try (final InputStream open = context.getResources().getAssets().open(name)) {
                final byte[] buffer = new byte[open.available()];
                open.read(buffer);
                return new String(buffer, kotlin.text.Charsets.UTF_8);
            }
        }

        private Companion() {
        }
    }
}
