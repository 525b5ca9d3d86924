/*
 * Test helper that creates and stores a signed-in user and drives the replacement server over
 * plain HTTP. signIn posts a social login and keeps the returned tokens and user detail where the
 * app reads them. offline switches the server's network drop on or off. unhandledWhenOffline
 * combines that with RxJava plugin hooks to catch errors nobody handled. Every call goes through
 * post, which resolves the path against the apiUrl system property.
 */
package com.galvinex.saas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import common.config.PushManager;

import galvinex.com.common.account.UserInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.UserSessionStore;

/** A signed-in user for tests: an account on the replacement server, stored as the app stores it. */
public final class Session {
    private Session() {
    }

    /**
     * The login answer's data object must carry access_token, refresh_token and detail. If one is
     * missing, get returns null and the chained getAsString throws NullPointerException before
     * anything is stored.
     */
    public static UserInfo signIn(Context context, String provider, String socialToken) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("socialProvider", provider);
        body.addProperty("socialToken", socialToken);
        JsonObject data = post("user/auth/login", body).getAsJsonObject("data");
        // The tokens are written through a fresh PushManager. Tests later read them back through
        // another new PushManager, so these setters write to state that outlives this instance.
        PushManager tokens = new PushManager();
        tokens.setAccessToken(data.get("access_token").getAsString());
        tokens.setRefreshToken(data.get("refresh_token").getAsString());
        UserInfo user = new Gson().fromJson(data.get("detail"), UserInfo.class);
        new UserSessionStore(context).save(user);
        return user;
    }

    /** Puts the replacement server off the network (every call's connection dropped) or back on. */
    public static void offline(boolean offline) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("offline", offline);
        post("__stub/offline", body);
    }

    /**
     * Runs an action with the server off the network and the io work it starts held until it is
     * done, then lets that work fail; gives the errors that no one handled.
     */
    public static List<Throwable> unhandledWhenOffline(Runnable action) throws Exception {
        // The io scheduler handler and error handler must be installed before the action runs.
        // Otherwise the work it schedules lands on the real io scheduler and escapes the hold.
        TestScheduler io = new TestScheduler();
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setErrorHandler(unhandled::add);
        offline(true);
        try {
            action.run();
            // Held io work runs only now, while the server still drops connections, so its
            // requests fail. Idling the main looper then delivers whatever those failures posted
            // back to the UI thread.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            offline(false);
            RxJavaPlugins.reset();
        }
        return unhandled;
    }

    /** POSTs a JSON body to the replacement server and gives its JSON answer. */
    public static JsonObject post(String path, JsonObject body) throws Exception {
        // With the empty token the Authorization header is "Bearer " with nothing after it.
        return post(path, body, "");
    }

    /** As post, signed with an access token (the server's protected writes). */
    public static JsonObject post(String path, JsonObject body, String accessToken) throws Exception {
        // The path is appended to apiUrl as is, so apiUrl must end in "/" for "user/auth/login" to
        // land under it. If the property is unset, the URL begins with "null" and the builder
        // rejects it.
        Request request = new Request.Builder().url(System.getProperty("apiUrl") + path).header("Authorization", "Bearer " + accessToken)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response after its body has been read as a string and
        // parsed. A fresh OkHttpClient is built on every call.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
