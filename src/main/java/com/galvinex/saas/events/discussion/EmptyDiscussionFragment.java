/*
 * A fragment with no views of its own; it only keeps an id-to-view map, which onDestroyView
 * empties after the base teardown.
 */
package com.galvinex.saas.events.discussion;

import com.galvinex.solat.common.fragment.BaseFragment;

import java.util.HashMap;

public final class EmptyDiscussionFragment extends BaseFragment {
    private HashMap viewCache;

    public EmptyDiscussionFragment() {
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }


}
