/*
 * Shows an event's comment thread by reusing the news comment screen. Factory.newInstance turns an
 * EventItem into a NewsItem holding the event id, the client id as author and the comment count,
 * then packs it with BaseNewsDetailFragment.createArguments. initNewsDetail wraps that item in a
 * NewsDetailInfo and starts loading its comments, while the news-loading and count-change
 * callbacks do nothing here. Comments use a vertical WrapContentLinearLayoutManager with nested
 * scrolling enabled, and the id-to-view cache is emptied in onDestroyView.
 */
package com.galvinex.saas.events.discussion;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.event.Stats;
import com.galvinex.saas.entities.list.EventItem;

import galvinex.com.common.view.recycler.WrapContentLinearLayoutManager;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.detail.comments.BaseCommentNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DiscussionFragment extends BaseCommentNewsDetailFragment {
    /**
     * Shared Factory instance; its marker constructor just calls the private one.
     */
    public static final DiscussionFragment.Factory factory = new DiscussionFragment.Factory(null);
    /**
     * Id-to-View map filled by findCachedView and emptied in onDestroyView.
     */
    private HashMap viewCache;

    public DiscussionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater != null?inflater.inflate(R.layout.fragment_discussion, container, false):null;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Vertical and not reversed, so the first item sits at the top.
        return new WrapContentLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initNewsDetail() {
        this.newsDetailInfo = new NewsDetailInfo(this.newsItem);
        // The detail info takes its comment count from the item, which newInstance set from the
        // event's stats.
        this.newsDetailInfo.comments = this.newsItem.comments;
        NewsItem item = this.newsItem;
        Intrinsics.checkExpressionValueIsNotNull(item, "newsItem");
        // The check throws if newsItem is null, before any comment loading starts.
        this.loadComments(item);
    }

    @Override
    protected void onNewsLoaded(NewsItem news) {
    }

    @Override
    public void onNewsDetailReady(NewsItem news) {
        Intrinsics.checkParameterIsNotNull(news, "news");
    }

    @Override
    public void onCommentCountChanged(int newCount) {
    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A stored null reads as absent, so an id missing from the layout is searched for again on
        // each call.
        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        if(cached == null) {
            View root = this.getView();
            // No view hierarchy means null is returned and nothing is stored.
            if(root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), cached);
        }

        return cached;
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public boolean isNestedScrollEnabled() {
        // Tells the base class to turn nested scrolling on.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the base teardown drops references to views of the destroyed hierarchy.
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final DiscussionFragment newInstance(EventItem event) {
            Intrinsics.checkParameterIsNotNull(event, "event");
            NewsItem newsItem = new NewsItem();
            // The event's client id becomes the news item's author id, and the event id becomes
            // its id.
            newsItem.authorId = event.getClientId();
            newsItem.id = event.getId();
            Stats stats = event.getStats();
            Integer comments;
            int commentCount;
            // Missing stats or a null comments value both give 0; with stats.comments = 7 the item
            // starts with a count of 7.
            if(stats != null && (comments = stats.getComments()) != null) {
                commentCount = comments.intValue();
            } else {
                commentCount = 0;
            }

            newsItem.comments = commentCount;
            DiscussionFragment fragment = new DiscussionFragment();
            // Arguments are built in the news detail format, the same one the base comment
            // fragment reads for news posts.
            Bundle arguments = BaseNewsDetailFragment.createArguments(newsItem);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
