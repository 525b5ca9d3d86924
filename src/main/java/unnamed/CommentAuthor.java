/*
 * Immutable pairing of a comment author with an int position, both fixed at construction and read
 * back through getters.
 */
package unnamed;

import galvinex.com.news.detail.comments.AbstractUser;

public final class CommentAuthor {
    private final AbstractUser author;
    private final int position;

    public CommentAuthor(final AbstractUser author, final int position) {
        this.author = author;
        this.position = position;
    }

    public final AbstractUser getAuthor() {
        return this.author;
    }

    public final int getPosition() {
        return this.position;
    }
}
