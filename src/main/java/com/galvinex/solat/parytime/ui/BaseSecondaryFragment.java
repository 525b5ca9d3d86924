/*
 * Fragment base for secondary screens. On resume it asks the activity to rebuild the options menu,
 * names an invisible menu as its resource, and consumes every menu item click. It also caches
 * found views by id until the view is destroyed.
 */
package com.galvinex.solat.parytime.ui;

import android.view.MenuItem;
import android.view.View;

import com.galvinex.praytime.R;
import com.galvinex.solat.common.fragment.BaseFragment;

import java.util.HashMap;

import galvinex.com.common.base.MenuResourceProvider;

public class BaseSecondaryFragment extends BaseFragment
        implements MenuResourceProvider {
    @Override
    protected void onFragmentResume() {
       super.onFragmentResume();
       this.log("resume fragment");
      // Rebuilds the menu so this screen's menu resource takes effect.
      this.getActivity().invalidateOptionsMenu();
   }

    @Override
    public int getMenuRes() {
      return R.menu.invisible_menu;
   }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
      // Reports every item as handled without acting on it.
      return true;
   }

    /**
     * Same lookup as the other base fragments: lazy map, null results stored, null when no root
     * view exists.
     */
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            viewCache = new HashMap();
        }

            View view = (View)this.viewCache.get(viewId);
         if(view == null) {
            View root = this.getView();
            if(root == null) {
               return null;
            }

            view = root.findViewById(viewId);
            viewCache.put(viewId, view);
         }

         return view;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            viewCache.clear();
        }

   }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      clearViewCache();
   }

    private HashMap viewCache;
}
