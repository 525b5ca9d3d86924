/*
 * Stores a bookmarked post as an ActiveAndroid table row. The row reuses NewsItem's fields and
 * adds three columns of its own.
 */
package galvinex.com.news.collection.v2;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import galvinex.com.news.entity.INewsItem;
import galvinex.com.news.entity.v2.NewsItem;

/**
 * A collected (bookmarked) post, kept in its own table with when and how it was collected.
 */
@Table(name = "CollectionNewsItem")
public class CollectionNewsItem extends NewsItem {
    @Column(name = "createTime")
    public long createTime;

    @Column(name = "collectionType")
    public int collectionType;

    @Column(name = "collectFlag")
    public int collectFlag;

    /**
     * Leaves every field at its default, so createTime, collectionType and collectFlag stay 0
     * until they are set.
     */
    public CollectionNewsItem() {
    }

    /**
     * Copies the display fields from any INewsItem. The three collection columns are left at 0 for
     * the caller to fill.
     */
    public CollectionNewsItem(INewsItem item) {
        super(item.getNewsId());
        this.title = item.getTitle();
        this.type = item.getType();
        this.subType = item.getSubType();
        this.shareUrl = item.getShareUrl();
        this.shareable = item.getShareable();
        this.coverUrl = item.getHeadImg();
        // Without an author, the three author fields keep their defaults instead of failing on a
        // null author.
        if (item.getAuthor() != null) {
            this.authorId = item.getAuthor().getId();
            this.author = item.getAuthor().getName();
            this.authorPicture = item.getAuthor().getPicture();
        }
    }
}
