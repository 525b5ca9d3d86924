/*
 * Shared steps for the client tests. open and reopen bring HomepageActivity to the Client tab and
 * wait until the client's name shows. serverClient reads the client data straight from the server
 * with the app's own Retrofit settings. useClient swaps the static client key and name and returns
 * the old pair for restoring.
 */
package com.galvinex.saas.clients;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.ApiConfig;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.tabs.home.HomeScreen;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

import unnamed.ApiClient;
import unnamed.SaasRequestBuilder;

/** The Client tab as a new user reaches it: signed in, HomepageActivity started, the Client tab tapped. */
public final class ClientTab {
    private ClientTab() {
    }

    /** Sets the build's client (ApiConfig key = client_id, name = client type); gives the previous {key, name}. */
    public static String[] useClient(String key, String name) {
        // The old pair is read before anything is overwritten. A caller restores it with
        // useClient(previous[0], previous[1]).
        String[] previous = {ApiConfig.companion.getKey(), ApiConfig.companion.getName()};
        // ReflectionHelpers writes the static fields named key and name on ApiConfig directly.
        ReflectionHelpers.setStaticField(ApiConfig.class, "key", key);
        ReflectionHelpers.setStaticField(ApiConfig.class, "name", name);
        return previous;
    }

    /** A new user's home screen, then the Client tab tapped, until the client shows. */
    public static HomepageActivity open() throws Exception {
        return tapClientTab(HomeScreen.start().get());
    }

    /** The same user starting the home screen again, then the Client tab. */
    public static HomepageActivity reopen() throws Exception {
        return tapClientTab(Robolectric.buildActivity(HomepageActivity.class).setup().get());
    }

    /**
     * The bottom bar's second item (index 1) is tapped. The wait ends once client_detail_name has
     * text.
     */
    private static HomepageActivity tapClientTab(HomepageActivity activity) throws Exception {
        ViewGroup tabs = activity.findViewById(R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(1).performClick();
        Idle.until("the client page", () -> text(activity, R.id.client_detail_name).length() > 0);
        return activity;
    }

    /**
     * Returns "" when the view is not inflated yet, so polling in Idle.until can start before the
     * fragment is shown.
     */
    public static String text(HomepageActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * This overload casts without a null check and throws if the id is absent under parent.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The client's data as the server now shows it to the signed-in user (asked through the app's own HTTP client). */
    public static JsonObject serverClient() throws Exception {
        // The path is resolved against the app's Retrofit base URL. The request goes out on its
        // call factory, which is cast to OkHttpClient, with SaasRequestBuilder's common body.
        Retrofit retrofit = ApiClient.getRetrofit();
        Request request = new Request.Builder().url(retrofit.baseUrl().resolve("content/saas/client/"))
                .post(new SaasRequestBuilder().buildCommonBody()).build();
        try (Response response = ((OkHttpClient) retrofit.callFactory()).newCall(request).execute()) {
            // Returns the data object of the answer, or null when the answer has none.
            return new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data");
        }
    }
}
