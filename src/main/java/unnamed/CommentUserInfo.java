/*
 * Read-only view of an author and an int position; nothing here assigns them, so they start as
 * null and 0.
 */
package unnamed;

import galvinex.com.news.detail.comments.AbstractUser;

public final class CommentUserInfo {
    private AbstractUser author;
    private int position;

    public final AbstractUser getAuthor() {
        return this.author;
    }

    public final int getPosition() {
        return this.position;
    }
}
