/*
 * Gives every app fragment a GeneralStorage, built in onAttach from the attaching context.
 */
package com.galvinex.solat.common.fragment;

import android.content.Context;

import com.galvinex.solat.storage.GeneralStorage;

import galvinex.com.common.base.BaseSupportFragment;

/**
 * The app's fragment base: the support fragment base plus the shared general storage.
 */
public class BaseFragment extends BaseSupportFragment {
    /** Set once the fragment is attached. */
    protected GeneralStorage mGeneralStorage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built after super.onAttach and again on every attach; before the first attach the field
        // is null.
        mGeneralStorage = new GeneralStorage(context);
    }
}
