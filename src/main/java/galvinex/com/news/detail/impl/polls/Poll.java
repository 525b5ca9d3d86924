/*
 * Serializable option of a poll: a caption and an image URL shown on the option's view, a
 * server-side index and a vote count.
 */
package galvinex.com.news.detail.impl.polls;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Poll implements Serializable {
    /**
     * Sent to the server as the option's number when voting; this differs from the option's
     * position in the post's list.
     */
    private int index;
    /**
     * Starts empty rather than null, and both string setters reject null, so the caption and URL
     * are never null.
     */
    private String caption = "";
    private String imageUrl = "";
    /**
     * Raised by one locally when the user votes, and used for the result percentages.
     */
    private int vote;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final void setCaption(String caption) {
        Intrinsics.checkParameterIsNotNull(caption, "<set-?>");
        this.caption = caption;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "<set-?>");
        this.imageUrl = imageUrl;
    }

    public final int getVote() {
        return this.vote;
    }

    public final void setVote(int vote) {
        this.vote = vote;
    }
}
