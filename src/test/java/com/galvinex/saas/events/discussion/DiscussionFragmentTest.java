/*
 * Runs an event's comment thread end to end against a live comment server. It covers posting,
 * replying, liking, editing and deleting from the home list, the retry and paging rows, and
 * opening at one reply. Tests either walk in from the home screen or build the fragment arguments
 * with openDiscussion, then wait for the first load with openAndLoad. Server state is seeded and
 * read back through Session.post with JSON bodies under API. The screen is read through rows,
 * which flattens the adapter into texts and markers. tap and pick drive the list and the comment
 * menu the way a finger would.
 */
package com.galvinex.saas.events.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.tabs.home.HomeScreen;
import com.galvinex.saas.entities.list.EventItem;
import com.galvinex.solat.common.ApiUrls;
import com.galvinex.terminal.TerminalActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.config.PushManager;

import galvinex.com.common.base.ActivityLauncher;
import galvinex.com.news.detail.comments.BaseCommentNewsDetailFragment;
import galvinex.com.news.detail.comments.Comment;
import galvinex.com.news.detail.comments.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job 11: an event's discussion (DiscussionFragment on the comment engine of the news module). */
@RunWith(RobolectricTestRunner.class)
// Tall enough that the whole detail screen, its 480dp Discussion tab included, takes taps.
@Config(qualifiers = "w360dp-h1400dp")
public class DiscussionFragmentTest {
    /**
     * Path prefix shared by every comment endpoint; retriesAndPagesMoreAtBothLevels joins it to a
     * host, and the other calls pass it to Session.post as it is.
     */
    private static final String API = "comment/saas/api/";

    /** Home -> an event's "discussing" -> detail, Discussion tab: post, reply twice, like, edit, reload, unlike, delete. */
    @Test
    public void discussesAnEventFromTheHomeList() throws Exception {
        HomepageActivity home = HomeScreen.start().get();
        Idle.until("event rows", () -> home.findViewById(R.id.event_discussing_group) != null);
        View group = home.findViewById(R.id.event_discussing_group);
        TextView discussing = group.findViewById(R.id.event_discussing_tv);
        // The label reads like "7 discussing", so the first space-separated token is the count
        // every later check adds to.
        int before = Integer.parseInt(discussing.getText().toString().split(" ")[0]);
        group.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        String eventId = ((EventItem) detail.getParcelableExtra("event")).getId();
        TerminalActivity screen = openAndLoad(detail);
        RecyclerView list = screen.findViewById(R.id.commentView);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();

        // nanoTime makes the text unique on a shared server, so rowOf and serverComment match only
        // this run's comment.
        String text = "Assalamualaikum " + System.nanoTime();
        send(screen, text);
        Idle.until("own comment shown", () -> rowOf(adapter, text) >= 0);
        // One new top comment raises both the screen header and the home row by one.
        assertEquals("Comment(" + (before + 1) + ")", ((TextView) screen.findViewById(R.id.comment_title_tv)).getText().toString());
        Idle.until("count on the home row", () -> discussing.getText().toString().equals((before + 1) + " discussing"));

        // Tapping the comment row itself starts a reply to it, so the next send lands as its
        // reply.
        tap(list, rowOf(adapter, text), 0);
        send(screen, "first reply");
        Idle.until("reply shown", () -> rowOf(adapter, "first reply") > rowOf(adapter, text));
        // Tapping a reply pre-fills the input with an @ mention, so the text is appended rather
        // than set, since send would replace the prefill.
        tap(list, rowOf(adapter, "first reply"), 0);
        EditText input = screen.findViewById(R.id.comment_input);
        assertTrue(input.getText().toString().startsWith("@"));
        input.append("second reply");
        screen.findViewById(R.id.comment_send_btn).performClick();
        Idle.until("reply to the reply shown", () -> rowOf(adapter, "second reply") > rowOf(adapter, "first reply"));
        // Both replies sit flat under the top comment on the server; the second one's rci equals
        // the first one's id, which is how a reply to a reply is recorded.
        JsonArray replies = serverComment(eventId, text).getAsJsonObject("replies").getAsJsonArray("list");
        assertEquals(2, replies.size());
        assertEquals(replies.get(0).getAsJsonObject().get("id"), replies.get(1).getAsJsonObject().get("rci"));

        tap(list, rowOf(adapter, text), R.id.comment_item_like_img);
        // The like is checked by polling the server; the icon is checked later, after reopening.
        Idle.until("like on the server", () -> likes(serverComment(eventId, text)) == 1);
        tap(list, rowOf(adapter, text), R.id.comment_item_more);
        pick(R.id.edit);
        // After edit is chosen, the new input text is sent. The wait ends once the server returns
        // the comment under the edited text.
        input.setText(text + " (edited)");
        screen.findViewById(R.id.comment_send_btn).performClick();
        Idle.until("edit on the server", () -> serverComment(eventId, text + " (edited)") != null);

        // Back on the home list, which now counts 3 more comments, the event opens again.
        screen.finish();
        // The comment plus its two replies make three.
        Idle.until("3 more on the home row", () -> discussing.getText().toString().equals((before + 3) + " discussing"));
        group.performClick();
        screen = openAndLoad(shadowOf(home).getNextStartedActivity());
        RecyclerView list2 = screen.findViewById(R.id.commentView);
        CommentAdapter adapter2 = (CommentAdapter) list2.getAdapter();
        String edited = text + " (edited)";
        // After reopening, the icon reflects the stored like, so it must show as liked, and a
        // second tap unlikes it.
        assertEquals(R.drawable.ic_news_liked, likeIcon(list2, rowOf(adapter2, edited)));
        tap(list2, rowOf(adapter2, edited), R.id.comment_item_like_img);
        Idle.until("unlike on the server", () -> likes(serverComment(eventId, edited)) == 0);
        assertEquals(R.drawable.ic_news_like, likeIcon(list2, rowOf(adapter2, edited)));

        tap(list2, rowOf(adapter2, edited), R.id.comment_item_more);
        pick(R.id.delete);
        // Deleting the top comment also removes its replies, so the header falls back to the
        // starting count although three were added.
        Idle.until("comment and replies gone", () -> rowOf(adapter2, edited) < 0 && rowOf(adapter2, "second reply") < 0);
        assertNull(serverComment(eventId, edited));
        assertEquals("Comment(" + before + ")", ((TextView) screen.findViewById(R.id.comment_title_tv)).getText().toString());
        Idle.until("count back on the home row", () -> discussing.getText().toString().equals(before + " discussing"));
    }

    /** A failed first load offers a retry; pages of more comments and more replies go below what is shown. */
    @Test
    public void retriesAndPagesMoreAtBothLevels() throws Exception {
        String thread = seedThread();
        String server = ApiUrls.commentApiUrl;
        // The first load goes to port 1 on the loopback address, and the wait below shows it fails
        // with a retry offer. The real base is restored before the retry tap so the retry reaches
        // the server.
        ApiUrls.commentApiUrl = "http://127.0.0.1:1/" + API;
        TerminalActivity screen = openDiscussion(thread, null);
        TextView message = screen.findViewById(R.id.nothing_message);
        Idle.until("retry offered", () -> message.getText().toString().equals(screen.getString(R.string.tap_to_retry)));
        ApiUrls.commentApiUrl = server;
        screen.findViewById(R.id.no_comment_view).performClick();
        RecyclerView list = screen.findViewById(R.id.commentView);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        Idle.until("first page", () -> adapter.getItemCount() > 0);
        // The first page opens with the newest comment c12, three of its five replies and a more
        // row. It ends with c3 and a more row, so ten top comments, c12 down to c3, are shown.
        assertEquals(List.of("c12", "s1", "s2", "s3", "+", "c11"), rows(adapter).subList(0, 6));
        assertEquals(List.of("c4", "c3", "+"), rows(adapter).subList(rows(adapter).size() - 3, rows(adapter).size()));

        // Position 4 is the reply more row under c12. Loading it puts s4 and s5 below s3 and
        // removes the marker, so c11 moves to position 6.
        tap(list, 4, 0);
        Idle.until("more replies", () -> rows(adapter).contains("s5"));
        assertEquals(List.of("c12", "s1", "s2", "s3", "s4", "s5", "c11"), rows(adapter).subList(0, 7));
        // The last row is the comment more row; the next page appends c2 and c1, with c1's first
        // three replies and its own more row.
        tap(list, adapter.getItemCount() - 1, 0);
        Idle.until("more comments", () -> rows(adapter).contains("c1"));
        List<String> rows = rows(adapter);
        assertEquals(List.of("c3", "c2", "c1", "r1", "r2", "r3", "+"), rows.subList(rows.size() - 7, rows.size()));
    }

    /** A comment id in the arguments opens the page around it and blinks its row; previous pages go above. */
    @Test
    public void jumpsToAReplyAndPagesPreviousAtBothLevels() throws Exception {
        String thread = seedThread();
        String target = serverId(thread, "r4");
        TerminalActivity screen = openDiscussion(thread, target);
        RecyclerView list = screen.findViewById(R.id.commentView);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        Idle.until("page around the comment", () -> adapter.getItemCount() > 0);
        // Opened at r4, the page holds a previous row for top comments, c3 to c1, a previous row
        // for c1's replies, then r3 to r5, which puts r4 at position 6.
        assertEquals(List.of("-", "c3", "c2", "c1", "-", "r3", "r4", "r5"), rows(adapter));
        Idle.until("row of the comment blinks", () -> list.findViewHolderForAdapterPosition(6) != null
                && !shadowOf(list.findViewHolderForAdapterPosition(6).itemView).getAnimations().isEmpty());
        // Only the target row animates; every other laid-out row has no animation.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(list.getChildAdapterPosition(list.getChildAt(i)) == 6, !shadowOf(list.getChildAt(i)).getAnimations().isEmpty());
        }
        assertEquals("r4", ((TextView) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.comment_item_content)).getText().toString());

        // Position 4 is the replies' previous row; loading it puts r1 and r2 above r3 and drops
        // the marker, so c1 stays at index 3.
        tap(list, 4, 0);
        Idle.until("previous replies", () -> rows(adapter).contains("r1"));
        assertEquals(List.of("c1", "r1", "r2", "r3", "r4", "r5"), rows(adapter).subList(3, 9));
        // Position 0 is the comments' previous row; loading it puts c12 down to c4 above c3, with
        // c12's replies paged as on a first load.
        tap(list, 0, 0);
        Idle.until("previous comments", () -> rows(adapter).contains("c12"));
        List<String> rows = rows(adapter);
        assertEquals(List.of("c12", "s1", "s2", "s3", "+", "c11"), rows.subList(0, 6));
        // The last ten rows are c5 to c1 and then r1 to r5, so the replies loaded earlier are
        // kept.
        assertEquals(List.of("c5", "c4", "c3", "c2", "c1", "r1"), rows.subList(rows.size() - 10, rows.size() - 4));
    }

    /** A fresh thread: comments c1..c12 (c12 newest); c1 has replies r1..r5, c12 has s1..s5. */
    private static String seedThread() throws Exception {
        // A new sign-in with a unique name for each seed, so the writes below are made as a fresh
        // user.
        Session.signIn(RuntimeEnvironment.getApplication(), "google", "b4-seed-" + System.nanoTime());
        String thread = "ev-b4-" + System.nanoTime();
        for (int i = 1; i <= 12; i++) {
            // Comments are written oldest first, which makes c12 the newest; write returns the new
            // comment's server id, and replies pass it as rci.
            String top = write("submit", thread, "c" + i, null);
            // The loop runs only for c1 and c12, giving r1 to r5 and s1 to s5; for every other
            // comment its condition is false at once.
            for (int r = 1; (i == 1 || i == 12) && r <= 5; r++) {
                write("reply/top", thread, (i == 1 ? "r" : "s") + r, top);
            }
        }
        return thread;
    }

    /**
     * Posts one comment to API + op, with the thread id nested under target and, for a reply, rci
     * set to the comment replied to; returns the data field, the new comment's id.
     */
    private static String write(String op, String thread, String content, String repliedTo) throws Exception {
        JsonObject body = new JsonObject();
        JsonObject target = new JsonObject();
        target.addProperty("id", thread);
        body.add("target", target);
        body.addProperty("content", content);
        if (repliedTo != null) {
            body.addProperty("rci", repliedTo);
        }
        return Session.post(API + op, body, new PushManager().getAccessToken()).get("data").getAsString();
    }

    /** The server's comment (top or one of its first replies) with this text in the thread's first page, or null. */
    private static JsonObject serverComment(String thread, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("id", thread);
        // Only the first page of top comments and the replies embedded in each are searched, so
        // anything paged out gives null; the first exact match wins.
        for (JsonElement top : Session.post(API + "list/1st/fetch", body).getAsJsonObject("data").getAsJsonArray("list")) {
            List<JsonElement> all = new ArrayList<>();
            all.add(top);
            top.getAsJsonObject().getAsJsonObject("replies").getAsJsonArray("list").forEach(all::add);
            for (JsonElement c : all) {
                if (c.getAsJsonObject().get("content").getAsString().equals(content)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Finds a reply's server id in two calls: list/1st/previous from timestamp 0 to get c1's id,
     * then list/2nd/more on the same body to list c1's replies and match the content; null when
     * none matches.
     */
    private static String serverId(String thread, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("id", thread);
        body.addProperty("timestamp", 0);
        for (JsonElement top : Session.post(API + "list/1st/previous", body).getAsJsonObject("data").getAsJsonArray("list")) {
            if (top.getAsJsonObject().get("content").getAsString().equals("c1")) {
                // The id is added to the body already posted, so the second call asks for this
                // comment's replies; if c1 is not on that page, commentId stays unset.
                body.add("commentId", top.getAsJsonObject().get("id"));
            }
        }
        for (JsonElement r : Session.post(API + "list/2nd/more", body).getAsJsonObject("data").getAsJsonArray("list")) {
            if (r.getAsJsonObject().get("content").getAsString().equals(content)) {
                return r.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }

    /**
     * Reads stats.likeCount from a comment as serverComment returns it; a null comment throws
     * here.
     */
    private static int likes(JsonObject comment) {
        return comment.getAsJsonObject("stats").get("likeCount").getAsInt();
    }

    /** Opens the discussion of a thread at one comment: the detail's arguments plus the comment id to jump to. */
    private static TerminalActivity openDiscussion(String thread, String commentId) {
        EventItem event = new EventItem(thread);
        event.setClientId("ustadz-hanif");
        // The arguments come from the fragment's own factory, matching what the detail screen
        // passes; only the comment id is added, and a null id opens the thread from the top.
        Bundle args = DiscussionFragment.factory.newInstance(event).getArguments();
        args.putString(BaseCommentNewsDetailFragment.Companion.getCommentIdExtraKey(), commentId);
        Application app = RuntimeEnvironment.getApplication();
        // The start is recorded on the application; the captured intent is then built into a
        // TerminalActivity, which setup takes through to resume.
        ActivityLauncher.open(app, DiscussionFragment.class, 34, args);
        return Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds the detail activity and waits until the comment list has rows or the empty message
     * shows something other than the loading text, meaning the first load has settled either way.
     */
    private static TerminalActivity openAndLoad(Intent detail) throws Exception {
        TerminalActivity screen = Robolectric.buildActivity(TerminalActivity.class, detail).setup().get();
        Idle.until("discussion loaded", () -> {
            RecyclerView list = screen.findViewById(R.id.commentView);
            TextView message = screen.findViewById(R.id.nothing_message);
            return list != null && list.getAdapter().getItemCount() > 0
                    || message != null && message.isShown() && !message.getText().toString().equals(screen.getString(R.string.loading));
        });
        return screen;
    }

    /**
     * Sets the input, replacing any prefill, then presses send.
     */
    private static void send(TerminalActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.comment_input)).setText(text);
        screen.findViewById(R.id.comment_send_btn).performClick();
    }

    /** The rows as the list holds them: comment texts, "+" for a more row, "-" for a previous row. */
    private static List<String> rows(CommentAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (Comment c : adapter.getData()) {
            rows.add(c.getType() == Comment.TYPE_MORE ? "+" : c.getType() == Comment.TYPE_PREVIOUS ? "-" : c.getContent());
        }
        return rows;
    }

    /**
     * Gives -1 when no row has that text; tap asserts against it.
     */
    private static int rowOf(CommentAdapter adapter, String content) {
        return rows(adapter).indexOf(content);
    }

    /**
     * Returns the resource the row's like image was created from, so the liked and unliked icons
     * can be told apart.
     */
    private static int likeIcon(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Idle.until("row laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment_item_like_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** A finger tap on a row of the list (or on one of its views), as the list's touch listener sees it (screen coordinates kept as raw ones). */
    private static void tap(RecyclerView list, int position, int viewId) throws Exception {
        // A -1 from rowOf fails here, naming the position.
        assertTrue("no row " + position, position >= 0);
        list.scrollToPosition(position);
        Idle.until("row laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // viewId 0 means the whole row.
        View target = viewId == 0 ? row : row.findViewById(viewId);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so down is stamped now and up now + 10. The
            // point is the target's centre in window coordinates.
            MotionEvent event = MotionEvent.obtain(now, now + 10 * action, action, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0);
            // offsetLocation moves only x and y, making them relative to the list as its touch
            // listener reads them, while the raw values stay in window space.
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
        }
    }

    /**
     * Calls the click listener of the last popup menu directly with the chosen item; fails if no
     * menu has been shown.
     */
    private static void pick(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no comment menu", menu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }
}
