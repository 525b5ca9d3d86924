/*
 * Abstract fragment that inflates the layout from the subclass's getLayoutId and empties its view
 * cache, if one exists, when the view is destroyed.
 */
package com.galvinex.solat.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class BaseLazyContentFragment extends BaseFragment {
    private HashMap viewCache;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(getLayoutId(), container, false);
        } else {
            return null;
        }
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
