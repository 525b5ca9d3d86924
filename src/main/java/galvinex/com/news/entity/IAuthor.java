package galvinex.com.news.entity;

import galvinex.com.news.detail.comments.AbstractUser;

import unnamed.Identifiable;

/**
 * Something identifiable that can also return the AbstractUser who authored it.
 */
public interface IAuthor extends Identifiable {
    AbstractUser getAuthor();
}
