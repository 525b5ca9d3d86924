/*
 * Shows an event's about section. The Factory stores an IAbout parcelable under the "detail"
 * argument key, and onCreateView inflates the about layout. onViewCreated reads that argument back
 * to fill the description and, when a location is present, the email, website and parking text
 * views. Views are found through getCachedView, which keeps findViewById results per id.
 * onDestroyView empties that cache so a recreated view hierarchy is searched afresh.
 */
package com.galvinex.saas.events;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.IAbout;
import com.galvinex.saas.entities.event.Location;
import com.galvinex.solat.common.fragment.BaseFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EventDetailAboutFragment extends BaseFragment {
    /**
     * The single Factory instance callers use to build the fragment; its marker constructor only
     * delegates to the private one.
     */
    public static final EventDetailAboutFragment.Factory factory = new EventDetailAboutFragment.Factory(null);
    /**
     * Lazily created map from view id to the View found in the current hierarchy; emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    public EventDetailAboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater != null?inflater.inflate(R.layout.layout_event_detail_about, container, false):null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        // The key must match the one newInstance writes; a missing entry yields null, and the
        // method then sets no text at all.
        IAbout detail = (IAbout)arguments.getParcelable("detail");
        Location location;
        if(detail != null) {
            // Each checkExpressionValueIsNotNull call throws if the view was not found, for
            // example when getView() returned null.
            TextView descriptionView = (TextView)this.getCachedView(R.id.event_detail_description);
            Intrinsics.checkExpressionValueIsNotNull(descriptionView, "event_detail_description");
            // The description is parsed as HTML, so markup such as <b> is rendered as styling
            // rather than shown as literal tags.
            descriptionView.setText((CharSequence)Html.fromHtml(detail.doGetDescription()));
            location = detail.doGetLocation();
            // Without a location the email, website and parking views keep whatever text the
            // layout gave them.
            if(location != null) {
                TextView textView = (TextView)this.getCachedView(R.id.event_detail_email);
                Intrinsics.checkExpressionValueIsNotNull(textView, "event_detail_email");
                textView.setText((CharSequence)location.getEmail());
                textView = (TextView)this.getCachedView(R.id.event_detail_website);
                Intrinsics.checkExpressionValueIsNotNull(textView, "event_detail_website");
                textView.setText((CharSequence)location.getWebsite());
                textView = (TextView)this.getCachedView(R.id.event_detail_parking);
                Intrinsics.checkExpressionValueIsNotNull(textView, "event_detail_parking");
                textView.setText((CharSequence)location.getParkingInfo());
                return;
            }
        }

    }

    public View getCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A stored null reads the same as no entry, so an id absent from the layout is searched
        // again on every call.
        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        if(cached == null) {
            View root = this.getView();
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if(root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), cached);
        }

        return cached;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the superclass teardown stops views of a destroyed hierarchy from being
        // handed out once the view is recreated.
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final EventDetailAboutFragment newInstance(IAbout detail) {
            Intrinsics.checkParameterIsNotNull(detail, "detail");
            Bundle arguments = new Bundle();
            // Callers must pass an IAbout that is also Parcelable, or this cast throws
            // ClassCastException.
            arguments.putParcelable("detail", (Parcelable)detail);
            EventDetailAboutFragment fragment = new EventDetailAboutFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
