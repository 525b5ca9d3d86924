/*
 * Shows upcoming events. Each fetchEvents call creates a SaasApi proxy from the shared Retrofit
 * instance and returns its getUpcomingEvents Single for the request body. createNothingView builds
 * the empty-state view from the shared nothing layout, and found views are cached per id until
 * onDestroyView clears the map.
 */
package com.galvinex.saas.events;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvinex.saas.entities.list.EventsResponse;

import galvinex.com.news.R;

import java.util.HashMap;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.SaasApi;

/**
 * Upcoming-events page. Data comes from getUpcomingEvents, and an empty result shows the
 * no_upcoming_event label.
 */
public final class UpcomingEventFragment extends BaseEventsFragment {
    /**
     * Id-to-View map created on first lookup and emptied when the view is destroyed.
     */
    private HashMap viewCache;

    public UpcomingEventFragment() {
    }

    @Override
    public Single<Response<EventsResponse>> fetchEvents(RequestBody requestBody) {
        Intrinsics.checkParameterIsNotNull(requestBody, "requestBody");
        Single<Response<EventsResponse>> request = ApiClient.getRetrofit().create(SaasApi.class).getUpcomingEvents(requestBody);
        // Throws if the API method returned null, so the returned Single is never null.
        Intrinsics.checkExpressionValueIsNotNull(request, "SaaSApiClient.getClient(\u2026.getUpcoming(requestBody)");
        return request;
    }

    @Override
    public View createNothingView() {
        // No parent is given, so layout parameters declared on the XML root are dropped; the text
        // resource comes from the saas module.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_load_on_nothing, null);
        TextView label = (TextView)view.findViewById(galvinex.com.common.R.id.nothing_text_label);
        label.setText(com.galvinex.mg.saas.R.string.no_upcoming_event);
        return view;
    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Only a non-null stored view counts as a hit; a null result from findViewById is retried
        // on the next call.
        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        if(cached == null) {
            View root = this.getView();
            // With no view hierarchy yet, or one already destroyed, null is returned and nothing
            // is cached.
            if(root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), cached);
        }

        return cached;
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps views of the old hierarchy from being reused after the
        // view is recreated.
        this.clearViewCache();
    }


}
