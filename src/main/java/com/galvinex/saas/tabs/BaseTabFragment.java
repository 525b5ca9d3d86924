/*
 * Base for tab screens. It inflates the layout given by getLayoutId into the container without
 * attaching it, and looks up views through an id-keyed cache. The cache is built on the first
 * lookup and emptied in onDestroyView, so views from a destroyed hierarchy are not returned after
 * the view is recreated.
 */
package com.galvinex.saas.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvinex.solat.common.fragment.BaseFragment;

import java.util.HashMap;

public abstract class BaseTabFragment extends BaseFragment {
  private HashMap viewCache;

  /**
   * Layout resource that onCreateView inflates; with no inflater no view is created.
   */
  public abstract int getLayoutId();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater != null?inflater.inflate(this.getLayoutId(), container, false):null;
  }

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
