/*
 * Shows events in three tabs, upcoming, going and past, each a BaseEventsFragment paged by a
 * ViewPager and labelled by a TabLayout. The pager is set up only when onViewCreated finds a
 * ClientItem under "client" in the arguments. Its adapter uses the child fragment manager, so the
 * page fragments belong to this fragment. Views are looked up through an id cache that is emptied
 * in onDestroyView.
 */
package com.galvinex.saas.tabs.client;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.client.ClientItem;
import com.galvinex.saas.events.BaseEventsFragment;
import com.galvinex.saas.events.GoingEventFragment;
import com.galvinex.saas.events.PastEventFragment;
import com.galvinex.saas.events.UpcomingEventFragment;
import com.galvinex.solat.common.fragment.BaseFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClientDetailUstazFragment extends BaseFragment {
  private HashMap viewCache;
  public static final Companion companion = new Companion((DefaultConstructorMarker)null);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater != null?inflater.inflate(R.layout.fragment_client_detail_p_ustaz, container, false):null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ClientItem item = (ClientItem)this.getArguments().getParcelable("client");
    if(item != null) {
      this.setupPager(item);
    }

  }

  private final void setupPager(final ClientItem item) {
    // The three fragments are created once per setup and indexed by page position 0 to 2; getItem
    // returns these same instances rather than new ones.
    final BaseEventsFragment[] fragments = new BaseEventsFragment[]{BaseEventsFragment.Companion.of(new UpcomingEventFragment()), BaseEventsFragment.Companion.of(new GoingEventFragment()), BaseEventsFragment.Companion.of(new PastEventFragment())};
    // Titles are matched to pages by index, so the array needs at least three entries in the same
    // order as the fragments; a shorter array makes getPageTitle throw for the missing position.
    final String[] titles = this.getResources().getStringArray(R.array.events_titles);
    ViewPager pager = (ViewPager)this.findCachedView(R.id.viewPager);
    pager.setAdapter(new FragmentStatePagerAdapter(this.getChildFragmentManager()) {
      @Override
      public Fragment getItem(int p) {
        return (Fragment)fragments[p];
      }

      @Override
      public int getCount() {
        return fragments.length;
      }

      @Override
      public CharSequence getPageTitle(int p) {
        String title = titles[p];
        return (CharSequence)title;
      }
    });
    ((TabLayout)this.findCachedView(R.id.tabLayout)).setupWithViewPager((ViewPager)this.findCachedView(R.id.viewPager));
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

  /**
   * Returns null while getView() is null, and onDestroyView clears the map so no view from a
   * destroyed hierarchy is returned.
   */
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

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
