/*
 * Drives one post's detail screen and the chain of hooks that subclasses override. onCreate reads
 * the post. onViewCreated opens the read store, fires the item hooks, then calls initNewsDetail,
 * which reaches onNewsDetailLoaded. That method records the detail, merges its counters into
 * newsItem and passes it to the later hooks. newsItem is never null after onCreate, but storage
 * exists only from onViewCreated on, so any hook that uses storage must not run earlier.
 */
package galvinex.com.news.detail;

import android.os.Bundle;
import android.view.View;

import galvinex.com.news.author.BaseAuthorableFragment;
import galvinex.com.news.detail.comments.AbstractUser;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;

import unnamed.NewsStore;

/**
 * Detail screen of one post. The post comes from the arguments (createArguments); the view then
 * runs the hooks in order: item loaded, detail initialised (by default built from the item), detail
 * handled. Login-gated actions and following come from BaseAuthorableFragment.
 */
public abstract class BaseNewsDetailFragment extends BaseAuthorableFragment {
    public static final String ARG_NEWS = "news";

    protected NewsItem newsItem;
    protected NewsDetailInfo newsDetailInfo;
    protected NewsStore storage;

    public static Bundle createArguments(NewsItem item) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_NEWS, item);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            newsItem = getArguments().getParcelable(ARG_NEWS);
        }
        // A missing argument still leaves an empty NewsItem, so later hooks can use newsItem
        // without a null check.
        if (newsItem == null) {
            newsItem = new NewsItem();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The store is created before the parent's onViewCreated and before every hook below, so
        // all of them can use it.
        storage = new NewsStore(getContext());
        super.onViewCreated(view, savedInstanceState);
        // The order is fixed: the item hooks run first, then setupVideoFragment, then
        // initNewsDetail. This way subclasses can show the header before the detail arrives.
        onNewsItemLoaded(newsItem);
        onNewsLoaded(newsItem);
        onNewsItemReady(newsItem);
        setupVideoFragment(newsItem);
        initNewsDetail();
    }

    @Override
    public AbstractUser getAuthor() {
        return newsItem != null ? newsItem.getAuthor() : null;
    }

    @Override
    public int getCode() {
        // The identity hash tells this fragment apart from other instances, even ones showing the
        // same post. It is not stable across runs.
        return System.identityHashCode(this);
    }

    @Override
    public void onFollowed(AbstractUser author) {
        super.onFollowed(author);
        onAuthorUpdated(author);
    }

    /** The author's follow state changed. */
    public void onAuthorUpdated(AbstractUser followedUser) {
        // followedUser.getId() must not be null. When the ids match, newsItem.getAuthor() must not
        // be null either, because its follow flag is set too.
        if (newsItem != null && followedUser.getId().equals(newsItem.authorId)) {
            newsItem.followed = followedUser.getFollowed();
            newsItem.getAuthor().setFollowed(followedUser.getFollowed());
        }
    }

    /** The post from the arguments is there; views can show its header. */
    protected void onNewsItemLoaded(NewsItem item) {
    }

    /** Marks the post read. */
    protected void onNewsLoaded(NewsItem news) {
        storage.markRead(news, System.currentTimeMillis());
    }

    protected void onNewsItemReady(NewsItem item) {
    }

    /** The post's counters changed. */
    protected void onNewsItemUpdated(NewsItem item) {
    }

    public void setupVideoFragment(NewsItem postItem) {
    }

    protected void initNewsDetail() {
        loadDetail();
    }

    /** Builds the detail from the post itself and hands it on. */
    protected void loadDetail() {
        // By default the detail is built from the item that is already loaded, so no request is
        // made and notify is true on this first pass.
        NewsDetailInfo info = new NewsDetailInfo(newsItem);
        if (isDetailLoadable(info, true)) {
            onNewsDetailLoaded(info, true);
        }
    }

    protected boolean isDetailLoadable(NewsDetailInfo detailInfo, boolean firstTime) {
        return detailInfo != null;
    }

    /**
     * Takes a loaded detail; notify is false when only its status (counters) changed. Returns
     * whether it was shown.
     */
    protected boolean onNewsDetailLoaded(NewsDetailInfo info, boolean notify) {
        // isDestroyed comes from the parent class. After teardown, a late detail is dropped and
        // reported as not shown.
        if (isDestroyed) {
            return false;
        }
        if (info == null) {
            onEmptyContent();
            return false;
        }
        // handleNewsInfo receives statusOnly as the inverse of notify. Its result becomes the
        // return value, while the steps below run either way.
        boolean shown = handleNewsInfo(info, !notify);
        newsDetailInfo = info;
        // The detail is stored first, then the item's counters follow it, so onNewsItemUpdated and
        // the later hooks see the merged values.
        newsItem.updateStatus(info);
        onNewsItemUpdated(newsItem);
        onNewsDetailReady(newsItem);
        // For example, a detail with 12 comments calls onCommentCountChanged(12).
        onCommentCountChanged(info.comments);
        // notify is passed on as newQuery, so a status-only refresh tells the related list that
        // this is not a new query.
        bindRelatedVideos(info, notify);
        return shown;
    }

    protected boolean handleNewsInfo(NewsDetailInfo info, boolean statusOnly) {
        return true;
    }

    protected void onEmptyContent() {
    }

    public void onNewsDetailReady(NewsItem news) {
    }

    public void onCommentCountChanged(int newCount) {
    }

    public boolean bindRelatedVideos(NewsDetailInfo result, boolean newQuery) {
        return false;
    }
}
