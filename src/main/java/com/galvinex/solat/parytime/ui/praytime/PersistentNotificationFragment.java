/*
 * Fragment that only inflates the persistent notification layout as its view, and empties its view
 * cache map once the base class has torn that view down.
 */
package com.galvinex.solat.parytime.ui.praytime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvinex.praytime.R;
import com.galvinex.solat.common.fragment.BaseFragment;

import java.util.HashMap;

public final class PersistentNotificationFragment extends BaseFragment {
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater yields a null view, so the fragment shows no UI instead of throwing.
        if (inflater != null) {
            return inflater.inflate(R.layout.fragment_persistent_notification, container, false);
        }
        return null;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
