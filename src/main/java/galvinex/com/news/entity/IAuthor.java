/*
 * Marks a multi-item list entry that can supply its author as a user object.
 */
package galvinex.com.news.entity;

import galvinex.com.news.detail.comments.AbstractUser;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface IAuthor extends MultiItemEntity {
    AbstractUser getAuthor();
}
