/*
 * Event posted on the default EventBus after a vote is recorded. It carries the voted post and the
 * list position given to the poll helper.
 */
package galvinex.com.news.detail.impl.polls;

import galvinex.com.news.entity.v2.NewsItem;

import kotlin.jvm.internal.Intrinsics;

public final class PollVoteEvent {
    private final int index;
    private final NewsItem post;

    public PollVoteEvent(NewsItem post, int index) {
        Intrinsics.checkParameterIsNotNull(post, "post");
        this.post = post;
        this.index = index;
    }
}
