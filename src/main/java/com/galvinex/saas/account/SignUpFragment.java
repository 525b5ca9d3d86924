/*
 * Shows the sign-up layout and wires its back button to open LoginActivity and finish the host
 * activity. findCachedView memoizes findViewById results by id in a map, and onDestroyView clears
 * that map so a recreated view does not reuse old lookups.
 */
package com.galvinex.saas.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvinex.mg.saas.R;

import galvinex.com.common.base.BaseTerminalFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SignUpFragment extends BaseTerminalFragment {
    private HashMap viewCache;
    public static final SignUpFragment.Companion companion = new SignUpFragment.Companion(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no inflater, null is returned and the fragment has no view.
        return inflater != null ? inflater.inflate(R.layout.fragment_sign_up, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView)this.findCachedView(R.id.btn_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the login screen and then finishes the host activity, so Back does not
                // return to sign-up.
                SignUpFragment.this.getContext().startActivity(new Intent(SignUpFragment.this.getContext(), LoginActivity.class));
                SignUpFragment.this.getActivity().finish();
            }
        }));
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            // When there is no view yet, or it has been destroyed, null is returned and nothing is
            // cached.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // A null result from findViewById is stored too, but get still returns null for that
            // id, so it is searched again on the next call.
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
