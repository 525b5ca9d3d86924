/*
 * Extends NewsItem so a detail can be used wherever an item is expected, as refreshBottomBar does.
 */
package galvinex.com.news.entity;

import galvinex.com.news.entity.v2.NewsItem;

import java.util.List;

/**
 * The full detail of a post: the item itself plus its body text and related posts.
 */
public class NewsDetailInfo extends NewsItem {
    /**
     * Starts empty, so a detail built from an item has no body until content is set, and the web
     * view skips it.
     */
    public String content = "";
    public List<NewsItem> relatedPosts;

    public NewsDetailInfo() {
    }

    /**
     * Starts from the item's fields (id, title, type, subType, author) and its counters.
     */
    public NewsDetailInfo(NewsItem item) {
        // The other shared fields are copied after super(item), and updateStatus then copies the
        // counters last.
        super(item);
        this.author = item.author;
        this.authorPicture = item.authorPicture;
        this.brief = item.brief;
        this.mediaList = item.mediaList;
        this.cover = item.cover;
        this.dailyVerse = item.dailyVerse;
        this.fees = item.fees;
        updateStatus(item);
    }
}
