// Stand-in for the Facebook SDK's LoginManager (a plain stand-in for Facebook sign-in; Facebook's
// servers can't be had here): logInWithReadPermissions grants the asked permissions to one
// stand-in account (user id STANDIN_USER_ID) at once, and answers the registered callback's
// onSuccess on the main looper with a token made on the device.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class LoginManager {
    public static final String STANDIN_USER_ID = "100000000000001";
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * The CallbackManager is ignored: the callback is answered directly, not through
     * CallbackManager.onActivityResult as in the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final AccessToken token = new AccessToken("fb-standin-" + STANDIN_USER_ID, STANDIN_USER_ID, permissions);
        final LoginResult result = new LoginResult(token, new HashSet<>(permissions), Collections.<String>emptySet());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onSuccess(result);
            }
        });
    }

    /**
     * Empty here; the SDK's logOut clears the current token.
     */
    public void logOut() {
    }
}
