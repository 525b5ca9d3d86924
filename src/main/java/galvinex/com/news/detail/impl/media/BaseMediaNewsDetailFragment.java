/*
 * Base for news detail screens that show the article's media list as swipeable pages.
 * handleNewsInfo passes new info to setupMediaPager, which waits until the pager has a width. It
 * then builds one child fragment per MediaItem (YouTube, video or image, by type) and sizes the
 * pager height from the first item's aspect ratio. Finally it installs an adapter over
 * mediaFragments and reports selected pages through the onMediaPageSelected hook. Subclasses reach
 * the visible page through getCurrentMediaFragment.
 */
package galvinex.com.news.detail.impl.media;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import galvinex.com.news.R;
import galvinex.com.news.detail.impl.BaseAuthorNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.MediaItem;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import xyz.santeri.wvp.WrappingViewPager;

public abstract class BaseMediaNewsDetailFragment extends BaseAuthorNewsDetailFragment {
    private WrappingViewPager mediaPager;
    private MagicIndicator indicator;
    /**
     * Rebuilt from scratch on each setupMediaPager run that gets past the width check; the adapter
     * reads this list directly.
     */
    protected List<BaseMediaFragment> mediaFragments = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.indicator = (MagicIndicator) view.findViewById(R.id.indicator);
        this.mediaPager = (WrappingViewPager) view.findViewById(R.id.imageViewPager);
        // Both views are looked up before super.onViewCreated runs, so they are already set for
        // any code that call reaches.
        super.onViewCreated(view, savedInstanceState);
    }


    protected void setupMediaPager(final NewsDetailInfo info) {
        // With no media list or no pager view there is nothing to page, and no retry is scheduled.
        if (info.mediaList == null) {
            return;
        }

        if (mediaPager == null) {
            return;
        }

        // A width of 0 means the pager is not laid out yet. A retry is scheduled 100 ms later, and
        // this run stops, so the retry builds everything once the width is known.
        if (mediaPager.getWidth() == 0) {
            log("width == 0");
            // The Handler is bound to the current thread's looper, and the retry passes the same
            // info again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupMediaPager(info);
                }
            }, 100);
            return;
        }

        log("mediaList: " + info.mediaList.size());
        // Cleared here, after the width check, so a deferred call leaves the old pages in place
        // until it actually rebuilds.
        mediaFragments.clear();

        Integer pageSize = null;
        for (MediaItem media : info.mediaList) {
            log("mdeia: " + media.url + ", " + media.height + "->" + mediaPager.getWidth());
            // Only the first item decides the pager height; later items share that height.
            if (pageSize == null) {
                if (media.type == MediaItem.TYPE_YOUTUBE) {
                    // YouTube pages use a fixed 856:480 ratio. Example: a width of 1080 gives 480
                    // * 1080 / 856 = 605 with integer division.
                    pageSize = 480 * mediaPager.getWidth() / 856;
                } else {
                    // The height is scaled to the pager width by the item's own ratio. Example: an
                    // 800x600 image in a 1080-wide pager gives 600 * 1080 / 800 = 810. A first
                    // item with width 0 makes this division throw ArithmeticException.
                    pageSize = media.height * mediaPager.getWidth() / media.width;
                }
            }

            Bundle args = new Bundle();
            // Each page gets a copy of this fragment's arguments, plus the full news info and its
            // own MediaItem.
            args.putAll(this.getArguments());
            args.putSerializable("news_item", info);

            BaseMediaFragment mediaFragment;
            switch (media.type) {
                case MediaItem.TYPE_YOUTUBE:
                    // The YouTube item's thumbnail is replaced with the news item's head image
                    // before the item is put into the page's arguments.
                    media.thumbnail = newsItem.getHeadImg();
                    mediaFragment = new YoutubeMediaFragment();
                    break;
                case MediaItem.TYPE_VIDEO:
                    mediaFragment = new VideoMediaFragment();
                    break;
                default:
                    mediaFragment = new ImageMediaFragment();
            }

            args.putSerializable("media", media);
            mediaFragment.setArguments(args);
            mediaFragments.add(mediaFragment);
        }

        if (pageSize != null) {
            ViewGroup.LayoutParams lp = mediaPager.getLayoutParams();
            // -1 is MATCH_PARENT; only the height is computed.
            lp.width = -1;
            lp.height = pageSize;
            mediaPager.setLayoutParams(lp);
        }

        // A new adapter is set on every rebuild. It is backed by the child fragment manager, so
        // the pages belong to this fragment.
        mediaPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mediaFragments.get(i);
            }

            @Override
            public int getCount() {
                return mediaFragments.size();
            }
        });

        // The listeners of an earlier call (this one's and the indicator's) are dropped first, so
        // each page selection is reported once.
        mediaPager.clearOnPageChangeListeners();
        mediaPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

                onMediaPageSelected(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });

        // Page 0 is reported directly because setting the adapter does not fire onPageSelected for
        // the first page.
        onMediaPageSelected(0);

        // With one page or none, no indicator is attached; with several, one circle per page in
        // the theme colour follows the pager.
        if (mediaFragments.size() > 1) {
            CircleNavigator navigator = new CircleNavigator(getContext());
            navigator.setCircleCount(mediaFragments.size());
            navigator.setCircleColor(getResources().getColor(R.color.theme));
            this.indicator.setNavigator(navigator);
            ViewPagerHelper.bind(indicator, mediaPager);
        }
    }

    protected Fragment getCurrentMediaFragment() {
        if (mediaPager == null) {
            return null;
        } else {
            // The pager's current item indexes mediaFragments, so this expects setupMediaPager to
            // have filled the list; with an empty list, get throws IndexOutOfBoundsException.
            return (Fragment) mediaFragments.get(mediaPager.getCurrentItem());
        }
    }

    /**
     * Hook called with the selected page index, including 0 after each rebuild; it does nothing by
     * default.
     */
    protected void onMediaPageSelected(int page) {

    }

    @Override
    protected boolean handleNewsInfo(NewsDetailInfo info, boolean statusOnly) {
        // After destruction nothing is handled and false is returned.
        if (isDestroyed) return false;

        boolean result = super.handleNewsInfo(info, statusOnly);
        // A status-only update is just logged if detail info is already held; in every other case
        // the pager is rebuilt.
        if (statusOnly && newsDetailInfo != null) {
            log("update status only");
        } else {
            // Without a daily verse, the pager is asked to lay out again before the rebuild.
            if (info.dailyVerse == null) {
                log("onMediaLoaded");
                if (mediaPager != null) {
                    mediaPager.requestLayout();
                }
            }

            log("init ViewPager");
            setupMediaPager(info);
        }

        return result;
    }
}
