/*
 * Home tab screen. Once its view exists, it subscribes to banner items from an Observable built on
 * BannerLoader and, for a non-empty list, sizes, wires and starts the banner carousel. It then
 * fills a three-page event pager and links it to the tab strip. View lookups go through a per-id
 * cache that is emptied in onDestroyView, so a recreated view is searched afresh. The banner
 * subscription is held in the inherited `disposable` container.
 */
package com.galvinex.saas.tabs.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.banner.BannerItem;
import com.galvinex.saas.events.BaseEventsFragment;
import com.galvinex.saas.events.GoingEventFragment;
import com.galvinex.saas.events.PastEventFragment;
import com.galvinex.saas.events.UpcomingEventFragment;
import com.galvinex.saas.tabs.BaseTabFragment;
import com.galvinex.solat.general.WebFragment;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import common.config.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends BaseTabFragment {
    /**
     * Maps a view id to the View found in the current root view; created lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Static bridge used by the subscription callback to reach showBanners on the given fragment.
     */
    public final static void applyBanners(HomeFragment fragment, List banners){
        fragment.showBanners(banners);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the request starts here; the list arrives later on the main thread, after
        // setupEventTabs has already run.
        loadBanners();
        setupEventTabs();
    }

    private void loadBanners() {
        // Keeping the subscription in `disposable` lets it be disposed with that container, which
        // through BannerLoader's setDisposable also disposes the request.
        disposable.add(
                createBannerObservable()
                        .subscribe(new Consumer<ArrayList<BannerItem>>() {
                            @Override
                            public final void accept(ArrayList<BannerItem> list) {
                                log("banner list->" + list.size());
                                Intrinsics.checkExpressionValueIsNotNull(list, "list");
                                // An empty list leaves the banner untouched, because showBanners
                                // reads index 0.
                                if (!(((Collection) list).isEmpty())) {
                                    applyBanners(HomeFragment.this, list);
                                }
                            }
                        }
                                , ErrorLogger.printer));
    }

    /**
     * The banner height is set from the first image's aspect ratio. For example, a 1000x400 image
     * in a 1080 px wide banner gives a ratio of 0.4 and a height of 432 px. If that first image
     * fails to load, or arrives after the view is gone, the banner is not set up at all.
     */
    private void showBanners(final List<BannerItem> banners) {
        // Only the first item's image is fetched here, to size the banner; the pages themselves
        // are drawn later through BannerImageLoader.
        ImageLoader.create().loadBitmap(banners.get(0).getImage(), new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(String imageUrl, Bitmap bitmap) {
                // Once onDestroyView has run, findCachedView returns null, so without the getView
                // check a late callback would fail on a null banner.
                if(bitmap != null && getView() != null) {
                    // Scale the banner height to the aspect ratio of the first image
                    float ratio = ((float) bitmap.getHeight()) / (float) bitmap.getWidth();

                    final Banner banner = (Banner) findCachedView(R.id.banner);
                    Intrinsics.checkExpressionValueIsNotNull(banner, "banner");
                    float height = ratio * banner.getWidth();

                    final ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                    // The cast truncates, so a computed 432.9 becomes 432.
                    layoutParams.height = (int) height;
                    banner.setLayoutParams(layoutParams);

                    ((Banner) findCachedView(R.id.banner)).setImageLoader(new BannerImageLoader());
                    ((Banner) findCachedView(R.id.banner))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public final void OnBannerClick(int position) {
                                    // The position indexes the same list given to setImages, so
                                    // clicks line up with items.
                                    BannerItem item = banners.get(position);
                                    Integer action = item.getAction();
                                    // Action 1 passes the URL to WebFragment.Launcher; any other
                                    // value, including null, sends an ACTION_VIEW intent to
                                    // whichever app handles the URL.
                                    if(action == null || action.intValue() != 1) {
                                        String actionUrl = item.getActionUrl();
                                        // A null URL becomes an empty string, so Uri.parse never
                                        // receives null.
                                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl==null?"":actionUrl)));
                                    } else {
                                        WebFragment.Launcher launcher = WebFragment.Launcher;
                                        Context context = getContext();
                                        Intrinsics.checkExpressionValueIsNotNull(context, "context");
                                        String actionUrl = item.getActionUrl();
                                        launcher.launch(context, actionUrl == null?"":actionUrl);
                                    }
                                }
                            });

                    ((Banner) findCachedView(R.id.banner)).setImages(banners);
                    ((Banner) findCachedView(R.id.banner)).start();
                }
            }

            @Override
            public void onError(String imageUrl) {

            }
        });
    }

    private Observable<ArrayList<BannerItem>> createBannerObservable(){
        // Each subscription runs BannerLoader.subscribe, so every subscribe makes a fresh request.
        Observable observable = Observable.create(BannerLoader.bannerSource);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { emit…             })\n        }");
        return observable;
    }

    private void setupEventTabs() {
        // The order here must match R.array.events_titles, because getPageTitle(p) reads the title
        // at the same index. That array needs at least three entries.
        final BaseEventsFragment[] fragments = new BaseEventsFragment[3];
        fragments[0] = BaseEventsFragment.Companion.of(new UpcomingEventFragment());
        fragments[1] = BaseEventsFragment.Companion.of(new GoingEventFragment());
        fragments[2] = BaseEventsFragment.Companion.of(new PastEventFragment());

        final String[] titles = getResources().getStringArray(R.array.events_titles);
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewPager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewPager");
        // The pager's fragments live in the child fragment manager, and getItem returns the three
        // prebuilt instances instead of creating new ones.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()){

            @Override
            public Fragment getItem(int p) {
                return fragments[p];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int p) {
                String title = titles[p];
                Intrinsics.checkExpressionValueIsNotNull(title, "titles[p]");
                return title;
            }
        });
        ((TabLayout) findCachedView(R.id.tabLayout)).setupWithViewPager((ViewPager) findCachedView(R.id.viewPager));
    }

    /**
     * Returns the cached view for an id, or looks it up in the current root view on a miss;
     * returns null while there is no root view. A lookup that finds nothing stores null, which
     * still counts as a miss, so the next call searches again.
     */
    @Override
    public View findCachedView(int id) {
        View view = null;
        if(viewCache == null){
            viewCache = new HashMap();
        }

        view = (View)viewCache.get(Integer.valueOf(id));
        if(view == null){
            view = getView();
            if(view == null){
                return null;
            }

            view = view.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(cache != null){
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
