// Stand-in for the Facebook SDK's CallbackManager (a plain stand-in for Facebook sign-in; Facebook's
// servers can't be had here). The login stand-in answers its callback itself, so activity
// results are not needed.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; in the SDK, a result handled by a registered callback
                    // gives true.
                    return false;
                }
            };
        }
    }
}
