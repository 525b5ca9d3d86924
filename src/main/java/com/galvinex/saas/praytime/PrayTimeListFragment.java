/*
 * Customises the shared prayer-time list screen. It supplies PrayTimeHubFragment as the hub
 * fragment and, once the base class has built the view, hides the foreground-notification layout
 * and the all-status button. Views found through findCachedView are held in a map that
 * onDestroyView empties.
 */
package com.galvinex.saas.praytime;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvinex.mg.saas.R;
import com.galvinex.solat.parytime.ui.praytime.BasePrayTimeListFragment;

import java.util.HashMap;

public final class PrayTimeListFragment extends BasePrayTimeListFragment {
  private HashMap viewCache;

  @Override
  public Fragment createHubFragment() {
    return (Fragment)(new PrayTimeHubFragment());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both views are looked up directly under the given view, and each one is hidden only when the
    // layout actually contains it.
    if(view != null) {
      View notificationLayout = view.findViewById(R.id.layout_foreground_notification);
      if(notificationLayout != null) {
        notificationLayout.setVisibility(View.GONE);
      }
    }

    if(view != null) {
      View statusButton = view.findViewById(R.id.all_status_button);
      if(statusButton != null) {
        statusButton.setVisibility(View.GONE);
      }
    }

  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if(cache != null) {
      cache.clear();
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  @Override
  public View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    HashMap cache = this.viewCache;
    View view = (View)cache.get(Integer.valueOf(id));
    if(view == null) {
      View root = this.getView();
      if(root == null) {
        return null;
      }

      view = root.findViewById(id);
      cache.put(Integer.valueOf(id), view);
    }

    return view;
  }
}
