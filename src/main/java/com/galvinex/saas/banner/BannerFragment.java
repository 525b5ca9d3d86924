/*
 * Hosts a banner carousel built from the BannerItem list passed in the fragment arguments. Once
 * the layout is inflated, onViewCreated sets up the Banner widget: the loader, then a click
 * handler that opens an item's action URL in WebFragment, then the images, then start. Views are
 * looked up through an id-keyed cache that onDestroyView clears.
 */
package com.galvinex.saas.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.banner.BannerItem;
import com.galvinex.solat.common.fragment.BaseFragment;
import com.galvinex.solat.general.WebFragment;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;

import com.youth.banner.listener.OnBannerListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BannerFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates with attachToRoot false, since the fragment framework attaches the returned
        // view itself.
        return inflater == null ? null
            : inflater.inflate(R.layout.fragment_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs arguments holding "banners". The listener captures this same list, so each click
        // position indexes the items passed to setImages.
        final ArrayList<BannerItem> items =
            getArguments().getParcelableArrayList("banners");
        ((Banner) findCachedViewById(R.id.banner)).setImageLoader(new BannerImageLoader());
        // Clicking a banner opens its action URL in the web screen
        ((Banner) findCachedViewById(R.id.banner)).setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // A null action URL is passed on as an empty string.
                        String actionUrl = items.get(position).getActionUrl();
                        WebFragment.Launcher.launch(getContext(),
                                actionUrl == null ? "" : actionUrl);
                    }
                });
        ((Banner) findCachedViewById(R.id.banner)).setImages(items);
        ((Banner) findCachedViewById(R.id.banner)).start();
    }

    /**
     * Maps view ids to views found in the current view hierarchy.
     */
    private HashMap viewCache;

    /**
     * Returns null before the view exists and caches nothing then. A view that is found stays
     * cached until clearCache.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a recreated view would get cached views from the destroyed hierarchy.
        clearCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
