/*
 * ActionCallback passed to sendReport when a vote is cast; it overrides none of the interface's
 * methods.
 */
package galvinex.com.news.detail.impl.polls;

import galvinex.com.news.provider.ActionCallback;

public final class VoteCallback implements ActionCallback {
    VoteCallback() {
    }
}
