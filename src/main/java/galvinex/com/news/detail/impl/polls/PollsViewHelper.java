/*
 * Builds the poll UI for one news post inside a given layout and runs the vote flow. The
 * constructor replaces the layout's children with an option container and a detail view. render
 * inflates one view per option, marks the remembered vote, and shows results once the user has
 * voted or the poll has ended. Tapping an option while unvoted may show an interstitial ad;
 * finishVote then saves the vote, raises the local count, redraws results and posts a
 * PollVoteEvent. Tapping the voted option offers an undo, and votedIndex and voting guard these
 * paths.
 */
package galvinex.com.news.detail.impl.polls;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import common.config.ImageLoader;

import galvinex.com.news.R;
import galvinex.com.news.ads.AdController;
import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.news.provider.ActionCallback;
import galvinex.com.news.provider.NewsApi;
import galvinex.com.news.provider.NewsProviderHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdFactory;
import unnamed.AdTracker;
import unnamed.BillingConfigs;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ItemTypes;
import unnamed.Logger;
import kotlin.jvm.internal.Ref;
import unnamed.RemoteConfigHolder;

public final class PollsViewHelper {
    /**
     * Even option counts use layout_poll_2, odd ones layout_poll_3.
     */
    private final int itemLayoutRes;
    private final LayoutInflater inflater;
    /**
     * Position in post.polls of the user's vote, or -1 when there is none; loaded from the store
     * in render and set in recordVote.
     */
    private int votedIndex;
    /**
     * True while a vote is in flight; castVote and showUndoDialog return early while it is set.
     */
    private boolean voting;
    private final LinearLayout pollContainer;
    private final View detailView;
    private final LinearLayout root;
    private final NewsItem post;
    private final String source;
    private final PollVoteStore voteStore;
    /**
     * List position of this post, passed on in PollVoteEvent.
     */
    private final int position;

    public final NewsItem getPost() {
        return this.post;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setVoting(boolean voting) {
        this.voting = voting;
    }

    public final int getVotedIndex() {
        return this.votedIndex;
    }

    public final void render(boolean refresh) {

        Logger.log("PollsViewHelper", "display ->" + refresh + ", " + this.post.title);

        // The header texts are refreshed first, from the current vote counts.
        this.updateEndedText();

        // The stored vote replaces the in-memory value, so render shows what finishVote saved.
        votedIndex = voteStore.getVote(post.id);

        LinearLayout.LayoutParams lp;


        // Old option views are removed, so calling render again redraws rather than appends.
        this.pollContainer.removeAllViews();

        Logger.log("PollsViewHelper", this.post.title + "->" + this.pollContainer.getChildCount() + ", " + this.post.polls.size());

        // 0 is horizontal: exactly two options sit side by side, and any other count stacks
        // vertically.
        if (this.post.polls.size() == 2) {
            pollContainer.setOrientation(0);
        } else {
            pollContainer.setOrientation(1);
        }

        int index;
        // Four options form a 2x2 grid. A new horizontal row is added at index 0 and at index 2,
        // and each option goes into the current row.
        if (this.post.polls.size() == 4) {
            LinearLayout row = null;
            index = 0;
            Iterator iterator = this.post.polls.iterator();

            while (iterator.hasNext()) {
                Poll poll = (Poll) iterator.next();
                if (index % 2 == 0) {
                    row = new LinearLayout(pollContainer.getContext(), null);
                    row.setOrientation(0);
                    lp = new LinearLayout.LayoutParams(-1, -2);
                    pollContainer.addView((View) row, (ViewGroup.LayoutParams) lp);
                }

                // Cannot be null here, because index 0 always creates the first row.
                if (row == null) {
                    Intrinsics.throwNpe();
                }

                ViewGroup container = (ViewGroup) row;
                View view = this.createPollView(container, poll, index);
                // Only the remembered option shows its check mark; -1 matches none.
                if (index == this.votedIndex) {
                    View checkView = (View) view.findViewById(R.id.poll_check);
                    Intrinsics.checkExpressionValueIsNotNull(checkView, "view.findViewById<View>(R.id.poll_check)");
                    checkView.setVisibility(View.VISIBLE);
                }

                row.addView(view);
                ++index;
            }
        } else {
            index = 0;
            Iterator iterator = this.post.polls.iterator();

            while (iterator.hasNext()) {
                Poll poll = (Poll) iterator.next();
                ViewGroup container = (ViewGroup) pollContainer;
                View pollView = this.createPollView(container, poll, index);
                if (index == this.votedIndex) {
                    View view = (View) pollView.findViewById(R.id.poll_check);
                    Intrinsics.checkExpressionValueIsNotNull(view, "view.findViewById<View>(R.id.poll_check)");
                    view.setVisibility(View.VISIBLE);
                }

                this.pollContainer.addView(pollView);
                ++index;
            }
        }

        // Results appear once the user has voted or the poll has ended; before that only the
        // options are shown.
        if (votedIndex >= 0 || remainingDays(post.endedAt) < 0) {
            refreshResults();
        }
    }

    // Default-argument bridge: bit 1 of the mask makes refresh false
    public static void render$default(PollsViewHelper helper, boolean refresh, int mask, Object handler) {
        // Example: mask 1 renders with refresh false.
        if ((mask & 1) != 0) {
            refresh = false;
        }

        helper.render(refresh);
    }

    private void updateEndedText() {
        int total = totalVotes();
        int days = remainingDays(post.endedAt);
        // days is -1 once the poll has ended and 0 in the final 24 hours, when the end time is
        // shown as HH:mm. Otherwise the shown count is days + 1, so 36 hours left shows 2.
        if (days < 0) {
            ((TextView) root.findViewById(R.id.poll_end_at)).setText(root.getContext().getString(R.string.poll_has_ended));
        } else if (days == 0) {
            ((TextView) root.findViewById(R.id.poll_end_at)).setText(root.getContext().getString(R.string.poll_end_at, (new SimpleDateFormat("HH:mm", Locale.getDefault())).format(new Date(post.endedAt))));
        } else {
            ((TextView) root.findViewById(R.id.poll_end_at)).setText(root.getContext().getString(R.string.poll_end_in, days + 1));
        }

        ((TextView) root.findViewById(R.id.poll_total)).setText(root.getContext().getString(R.string.x_votes, total));
    }

    /**
     * Whole days left, rounded down, or -1 once the current time is past endTime. Example: 36
     * hours left gives 129600000 / 86400000 = 1. Exactly at endTime the result is 0.
     */
    private int remainingDays(long endTime) {
        long time = System.currentTimeMillis();
        if (time > endTime) {
            return -1;
        }

        return (int) ((endTime - time) / 86400000L);

    }

    /**
     * Inflated without attaching, so the caller decides whether the view goes into a row or into
     * the main container.
     */
    private View createPollView(ViewGroup container, Poll poll, int index) {
        View view = inflater.inflate(itemLayoutRes, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        bindPollView(view, poll, index);
        return view;
    }

    private void bindPollView(final View view, Poll poll, final int index) {
        TextView title = (TextView) view.findViewById(R.id.poll_title);
        Intrinsics.checkExpressionValueIsNotNull(title, "view.findViewById<TextView>(R.id.poll_title)");
        title.setText(poll.getCaption());
        // The placeholder drawable shows until the option image loads.
        ImageLoader.create().displayWithPlaceholder(poll.getImageUrl(), (ImageView) view.findViewById(R.id.poll_img), R.drawable.news_item_replace_photo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // An unvoted user votes on tap, and tapping the already voted option offers an
                // undo; taps on the other options do nothing.
                if (getVotedIndex() == -1) {
                    castVote(index, view);
                } else if (getVotedIndex() == index) {
                    showUndoDialog(view);
                }

            }
        });
        Logger.log("PollsViewHelper", "display: " + poll.getCaption());
    }

    private void showUndoDialog(final View view) {
        // Ignored while a vote request is still running.
        if (voting) {
            return;
        }

        // Once the poll has ended, neither voting nor undoing is allowed; only a toast is shown.
        if (remainingDays(post.endedAt) < 0) {
            Toast.makeText(root.getContext(), R.string.poll_has_ended, Toast.LENGTH_LONG).show();
            return;
        }

        (new AlertDialog.Builder(pollContainer.getContext())).setTitle(R.string.undo_vote).setMessage(R.string.undo_vote_msg).setPositiveButton(R.string.yes, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Confirming marks a vote in flight and shows this option's spinner before the
                // undo request goes out.
                setVoting(true);
                View pbVote = (View) view.findViewById(R.id.poll_vote_loading);
                Intrinsics.checkExpressionValueIsNotNull(pbVote, "view.findViewById<View>(R.id.poll_vote_loading)");
                pbVote.setVisibility(View.VISIBLE);
                NewsApi newsApi = NewsProviderHolder.Companion.create();
                String postId = post.id;
                Intrinsics.checkExpressionValueIsNotNull(postId, "post.id");
                // Sends the server index of the currently voted option, not its list position.
                newsApi.votePost(postId, post.polls.get(getVotedIndex()).getIndex(), source, (new ActionCallback() {
                }));
            }
        })).show();
    }

    /**
     * Order matters. voting is set and the spinner shown before voteWithAd, which calls finishVote
     * synchronously when no ad is loaded; that happens before sendReport is issued.
     */
    private void castVote(final int index, final View view) {

        if (voting) {
            return;
        }

        if (remainingDays(post.endedAt) < 0) {
            Toast.makeText(root.getContext(), R.string.poll_has_ended, Toast.LENGTH_LONG).show();
            return;
        }

        voting = true;

        View loadingView = view.findViewById(R.id.poll_vote_loading);
        Intrinsics.checkExpressionValueIsNotNull(loadingView, "view.findViewById<View>(R.id.poll_vote_loading)");
        loadingView.setVisibility(View.VISIBLE);

        voteWithAd(view, index);

        NewsApi newsApi = NewsProviderHolder.Companion.create();
        String postId = this.post.id;
        Intrinsics.checkExpressionValueIsNotNull(postId, "post.id");
        // The server gets the option's own index, while index stays the list position used
        // locally.
        newsApi.sendReport(postId, post.polls.get(index).getIndex(), source, (ActionCallback) (new VoteCallback()));
    }

    private void logDebug(String msg) {
        Logger.log("PollsResultInterstitial", msg);
    }

    /**
     * Completes a vote locally: it clears the in-flight flag, hides the spinner, persists the list
     * position and updates the view. It runs whether or not an ad was shown.
     */
    private void finishVote(View view, int index) {
        this.voting = false;
        View pbVote = (View) view.findViewById(R.id.poll_vote_loading);
        Intrinsics.checkExpressionValueIsNotNull(pbVote, "view.findViewById<View>(R.id.poll_vote_loading)");
        pbVote.setVisibility(View.GONE);
        PollVoteStore store = this.voteStore;
        String postId = post.id;
        Intrinsics.checkExpressionValueIsNotNull(postId, "post.id");
        store.saveVote(postId, index);
        recordVote(index, view);
    }

    private void voteWithAd(final View view, final int index) {
        final Context context = root.getContext();
        // Every vote counts as an ad trigger, even when no ad follows.
        new AdTracker(context).trackTrigger(AdTracker.companion.getPollResultSlot());

        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        BillingConfigs billing = new BillingConfigs(context);

        // The ad is skipped, and the vote finished at once, when the remote config value is 0 or
        // less, when the user is ad-free, or when the factory returns null.
        int agent = (new RemoteConfigHolder()).getIntValue(RemoteConfigHolder.Companion.getAdAgentInterstitialPoll());
        logDebug("agent->" + agent);
        if (agent > 0 && !billing.isAdFree()) {

            AdController ad = AdFactory.Companion.createInterstitialAd(context, ItemTypes.companion.getTypeThirteen(), agent);
            if (ad != null) {
                new AdTracker(context).trackLoad(AdTracker.companion.getPollResultSlot());
                logDebug("do load ad");
                ad.setAdListener(new AdController.AdListener() {
                    public void onFailed() {
                        logDebug("load ad failed");
                        // A failed ad load still completes the vote.
                        finishVote(view, index);
                    }

                    public void onLoaded(long duration) {

                        logDebug("ad loaded");
                        // The vote finishes duration milliseconds after the ad loads, on this
                        // thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finishVote(view, index);
                            }
                        }, duration);
                    }

                    public void onTick(int seconds) {

                    }

                    public void onDismiss() {

                    }

                    public void onFinished() {

                    }

                    public void onShow() {
                        new AdTracker(context).trackShow(AdTracker.companion.getPollResultSlot());
                    }
                });

                // Returning here keeps the vote from being finished twice, because the ad listener
                // finishes it instead.
                return;
            }
        }

        finishVote(view, index);
    }


    /**
     * The local count is raised by one, so the results include this vote without a reload.
     */
    private void recordVote(int index, View view) {
        this.votedIndex = index;
        Poll poll = this.post.polls.get(index);
        poll.setVote(poll.getVote() + 1);

        View checkView = view.findViewById(R.id.poll_check);
        Intrinsics.checkExpressionValueIsNotNull(checkView, "view.findViewById<View>(R.id.poll_check)");
        checkView.setVisibility(View.VISIBLE);

        // Totals and percentages are redrawn before the event goes out.
        updateEndedText();
        refreshResults();
        EventBus.getDefault().post(new PollVoteEvent(post, position));
    }

    /**
     * Sum of all option votes; 0 when no option has any.
     */
    private int totalVotes() {
        int total = 0;

        Iterator iterator = post.polls.iterator();
        while (iterator.hasNext()) {
            Poll poll = (Poll) iterator.next();
            int votes = poll.getVote() + total;
            total = votes;
        }

        return total;
    }

    /**
     * Walks the container's children. Plain option views map to their child index, and nested rows
     * come from the 2x2 layout.
     */
    private void refreshResults() {

        int totalVotes = totalVotes();

        int count = pollContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = pollContainer.getChildAt(i);

            View grandChild;
            if (child instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) child;
                int rowCount = row.getChildCount();

                // Example: row 0 gives options 0 and 1, and row 1 gives 1 + 0 + 1 = 2 and 1 + 1 +
                // 1 = 3. This matches the two-row grid that render builds.
                for (int column = 0; column < rowCount; ++column) {
                    grandChild = row.getChildAt(column);
                    // poll index of an item inside a nested row
                    int pollIndex = i + column + (i == 0 ? 0 : 1);
                    Intrinsics.checkExpressionValueIsNotNull(grandChild, "grandChild");
                    animateResultBar(pollIndex, totalVotes, grandChild);
                }
            } else {
                View pollView = child;

                Intrinsics.checkExpressionValueIsNotNull(pollView, "child");
                animateResultBar(i, totalVotes, pollView);
            }
        }
    }

    private void animateResultBar(int index, int totalVotes, View view) {

        // Float division, then truncation. Example: 3 of 8 votes gives 37. With no votes at all,
        // 0f / 0 is NaN, which casts to 0.
        int votePercent = (int) ((float) post.polls.get(index).getVote() / totalVotes * 100);
        View resultsView = view.findViewById(R.id.poll_results);
        Intrinsics.checkExpressionValueIsNotNull(resultsView, "view.findViewById<View>(R.id.poll_results)");
        resultsView.setVisibility(View.VISIBLE);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.poll_vote_progress);
        View voteTv = view.findViewById(R.id.poll_vote_tv);
        Intrinsics.checkExpressionValueIsNotNull(voteTv, "view.findViewById<TextView>(R.id.poll_vote_tv)");
        ((TextView) voteTv).setText(votePercent + "%");

        final Handler handler = new Handler();

        // Shared mutable counter that ProgressAnimator advances on each tick.
        Ref.IntRef pos = new Ref.IntRef();
        pos.element = 0;
        final int step = 2;
        // The integer division comes first, so the whole animation takes roughly 500 ms. Example:
        // 37% gives 500 / 37 = 13, times 2 = 26 ms per step. 0% gives no delay and a single tick
        // at 0.
        final int delay = votePercent == 0 ? 0 : 500 / votePercent * step;

        Logger.log("PollsView", "delay@" + index + ": " + delay);

        // Starts the animation on the next pass of this thread's looper; the animator reposts
        // itself until it passes the target.
        handler.post(
                new ProgressAnimator(pos, votePercent, progressBar, step, handler, delay)
        );
    }

    public PollsViewHelper(LinearLayout root, NewsItem post, String source, int position) {
        Intrinsics.checkParameterIsNotNull(root, "root");
        Intrinsics.checkParameterIsNotNull(post, "post");
        Intrinsics.checkParameterIsNotNull(source, "source");
        this.root = root;
        this.post = post;
        this.source = source;
        this.position = position;
        voteStore = new PollVoteStore(root.getContext());
        // -1 marks no vote until render reads the store.
        votedIndex = -1;
        inflater = LayoutInflater.from(root.getContext());
        itemLayoutRes = this.post.polls.size() % 2 == 0 ? R.layout.layout_poll_2 : R.layout.layout_poll_3;
        pollContainer = new LinearLayout(root.getContext(), null);
        detailView = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_poll_detail, root, false);
        Logger.log("PollsViewHelper", "new instance: " + post.title);


        // Earlier content of root is removed, so the option container and the detail view become
        // its only children, in that order.
        root.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        root.addView((View) pollContainer, params);
        root.addView(detailView);
    }
}
