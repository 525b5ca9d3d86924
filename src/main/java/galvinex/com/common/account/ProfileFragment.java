/*
 * Concrete profile screen. It inflates fragment_profile_edit, lets the base class bind the user
 * and edit buttons, then wires a logout button. Logout calls UserAccountApi.logout. On success it
 * clears the session store, posts LoginEvent(null) on the default EventBus and finishes the
 * activity; on failure it shows a toast. It keeps its own view cache, which overrides the base
 * lookup methods.
 */
package galvinex.com.common.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import common.config.ResultListener;

import galvinex.com.common.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import unnamed.UserSessionStore;

public final class ProfileFragment extends BaseProfileFragment {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater yields no view.
        return inflater != null?inflater.inflate(R.layout.fragment_profile_edit, container, false):null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // super runs first, so the base binding happens before the logout button is wired.
        super.onViewCreated(view, savedInstanceState);
        // A layout without this button simply gets no logout listener.
        TextView logOutButton = (TextView)this.findViewCached(R.id.profile_log_out_btn);
        if(logOutButton != null) {
            logOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ProfileFragment.this.showProgressDialog();
                    new UserAccountApi().logout(new ResultListener() {
                        @Override
                        public void onResult(boolean success, String result) {
                            // Once the fragment is destroyed the reply is ignored entirely,
                            // including dismissing the progress dialog.
                            if(ProfileFragment.this.isDestroyed) {
                                return;
                            }

                            ProfileFragment.this.dismissProgressDialog();
                            if(success) {
                                Context context = ProfileFragment.this.getContext();
                                // The context is asserted non-null here and throws if the fragment
                                // has lost it.
                                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                                (new UserSessionStore(context)).clear();
                                // The null user in the event signals subscribers that nobody is
                                // logged in.
                                EventBus.getDefault().post(new LoginEvent(null));
                                ProfileFragment.this.getActivity().finish();
                            } else {
                                Context context = ProfileFragment.this.getContext();
                                // A failure without a message falls back to the generic error
                                // string.
                                if(result == null) {
                                    result = ProfileFragment.this.getString(R.string.error);
                                }

                                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }
            });
        }
    }

    @Override
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        if(cached == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), cached);
        }

        return cached;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView already calls clearViewCache, which resolves to this override, so
        // the map is cleared there and again here.
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
