/*
 * VideoNewsHomeFragment implements this and replaces its rows on each call.
 */
package galvinex.com.news.detail.video;

import galvinex.com.news.entity.v2.NewsItem;

import java.util.List;

/**
 * A screen that lists videos.
 */
public interface VideoListView {
    void setVideos(List<NewsItem> videos);
}
