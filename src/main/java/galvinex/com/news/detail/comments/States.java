/*
 * A Serializable holder of a single like counter, with a plain getter and setter.
 */
package galvinex.com.news.detail.comments;

import java.io.Serializable;

/**
 * Counters of a comment.
 */
public class States implements Serializable {
    public int likeCount;

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * There is no range check, so any int, even a negative one, is stored.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
