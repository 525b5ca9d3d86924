/*
 * Gives list rows read access to a post. Only likes and comments have setters, so those counters
 * can change in place. CollectionNewsItem copies its fields from this type.
 */
package galvinex.com.news.entity;

import galvinex.com.common.fragment.ListItem;

/**
 * A feed row that is a news post: ids, type, texts, counters and its author.
 */
public interface INewsItem extends IAuthor, ListItem<String> {
    String getNewsId();

    int getType();

    int getSubType();

    String getTitle();

    String getHeadImg();

    String getShareUrl();

    int getShareable();

    int getLikes();

    void setLikes(int likes);

    int getComments();

    void setComments(int comments);
}
