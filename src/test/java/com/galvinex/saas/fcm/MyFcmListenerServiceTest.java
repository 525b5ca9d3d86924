/*
 * Feeds push messages to MyFcmListenerService and checks the notification each kind posts, the
 * intent its tap starts and the report it stores. Messages carry an ie_key JSON naming the event
 * and message id. deliver creates the service and calls onMessageReceived; the first test instead
 * goes through the service's start intent. Notifications are read back from Robolectric's
 * notification manager shadow by id. Reports come from PushManager's report storage, under a key
 * built from message id, event and a number.
 */
package com.galvinex.saas.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.galvinex.mg.saas.R;
import com.google.firebase.messaging.RemoteMessage;

import common.config.PushManager;

import galvinex.com.mplus.splash.SplashActivity;
import galvinex.com.news.entity.v2.NewsItem;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 24: push messages, each kind shown as a notification whose tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * JUnit makes a new instance per test, so each test gets its own id, and the report keys and
     * several notification ids derived from it never collide.
     */
    private final String msgId = "m-" + UUID.randomUUID();

    private static String ieKey(String event, String msgId) throws Exception {
        return new JSONObject().put("event", event).put("msgId", msgId).toString();
    }

    private static String alert(String title, String body) throws Exception {
        return new JSONObject().put("title", title).put("body", body).toString();
    }

    /**
     * Starts a message whose ie_key names the event and this test's msgId; tests add the event's
     * own fields.
     */
    private RemoteMessage.Builder message(String event) throws Exception {
        return new RemoteMessage.Builder("to").addData("ie_key", ieKey(event, msgId));
    }

    /**
     * Skips the intent path by handing the built message straight to a created service.
     */
    private void deliver(RemoteMessage.Builder message) {
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(message.build());
    }

    /**
     * The intent saved inside the content PendingIntent, which is what a tap would start.
     */
    private Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        return s == null ? null : s.toString();
    }

    private String report(String event, int action) {
        return new PushManager().getPushReportStorage().getString("pushes://" + msgId + ":" + event + "-" + action, null);
    }

    @Test
    public void postPublishDeliveredByThePushServiceShowsThePostAndOpensTheApp() throws Exception {
        String postId = "post-" + msgId;
        // The message arrives here as the intent the messaging service receives, so its extras go
        // through the service's own parsing before the handler.
        Robolectric.buildService(MyFcmListenerService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/news").putExtra("google.message_id", "0:1")
                .putExtra("ie_key", ieKey("POST-PUBLISH", msgId)).putExtra("alert", alert("New post", "Read <b>this</b> now"))
                .putExtra("id", postId).putExtra("type", "2").putExtra("subType", "3")).create().startCommand(0, 1);

        // The post's notification id is the hash of its post id.
        Notification n = notifications.getNotification(postId.hashCode());
        assertNotNull(n);
        assertEquals("New post", text(n, Notification.EXTRA_TITLE));
        // Markup in the body is dropped: "Read <b>this</b> now" shows as "Read this now".
        assertEquals("Read this now", text(n, Notification.EXTRA_TEXT));
        assertEquals(ContextCompat.getColor(app, R.color.theme), n.color);
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        // An equality check, so no flag other than auto-cancel may be set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
        // Sending the content intent starts the activity, which the application shadow records.
        n.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(msgId, tap.getStringExtra("msgId"));
        assertEquals("POST-PUBLISH", tap.getStringExtra("event"));
        // The extras need NewsItem's class loader before the parcelable can be read.
        tap.setExtrasClassLoader(NewsItem.class.getClassLoader());
        NewsItem item = tap.getParcelableExtra("news");
        assertEquals(postId, item.id);
        assertEquals(2, item.type);
        assertEquals(3, item.subType);
        assertEquals(11, item.display);
        // The report stored under 3 names the post id as refId.
        JSONObject report = new JSONObject(report("POST-PUBLISH", 3));
        assertEquals(postId, report.getString("refId"));
    }

    @Test
    public void dailyVerseReplacesOneFixedNotification() throws Exception {
        deliver(message("POST-PUBLISH").addData("alert", alert("Verse of the day", "Al-Baqarah 2:255"))
                .addData("id", "dv-" + msgId).addData("type", "x")
                .addData("dailyVerse", "{\"chapter\":2,\"verse\":255,\"trans\":\"t\",\"arabic\":\"a\"}"));

        // The verse notification uses id 100 whatever its post id, so each new verse replaces it;
        // nothing appears under the hash of its own id.
        Notification n = notifications.getNotification(100);
        assertEquals("Verse of the day", text(n, Notification.EXTRA_TITLE));
        assertEquals("Al-Baqarah 2:255", text(n, Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), tap(n).getComponent().getClassName());
        assertTrue((tap(n).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(notifications.getNotification(("dv-" + msgId).hashCode()));
        assertNotNull(report("POST-PUBLISH", 3));
    }

    @Test
    public void recommendShowsTheFirstUnreadPostOnlyAndAllReadIsReportedReceived() throws Exception {
        // A post saved as read beforehand, which the service must skip.
        NewsItem read = new NewsItem();
        read.id = "read-" + msgId;
        read.hasRead = true;
        read.save();
        String posts = "[{\"id\":\"" + read.id + "\",\"title\":\"Old\",\"brief\":\"seen\",\"type\":1,\"subType\":0},"
                + "{\"id\":\"b-" + msgId + "\",\"title\":\"Fresh\",\"brief\":\"unseen\",\"type\":4,\"subType\":5},"
                + "{\"id\":\"c-" + msgId + "\",\"title\":\"Later\",\"brief\":\"unseen too\",\"type\":1,\"subType\":0}]";
        deliver(message("POST-RECOMMEND").addData("posts", posts));

        // Only the first unread post, b, is shown; c is unread too but gets no notification.
        assertNull(notifications.getNotification(read.id.hashCode()));
        assertNull(notifications.getNotification(("c-" + msgId).hashCode()));
        Notification n = notifications.getNotification(("b-" + msgId).hashCode());
        assertEquals("Fresh", text(n, Notification.EXTRA_TITLE));
        assertEquals("unseen", text(n, Notification.EXTRA_TEXT));
        Intent tap = tap(n);
        tap.setExtrasClassLoader(NewsItem.class.getClassLoader());
        NewsItem item = tap.getParcelableExtra("news");
        assertEquals(12, item.display);
        assertEquals(4, item.type);
        assertEquals("b-" + msgId, new JSONObject(report("POST-RECOMMEND", 3)).getString("refId"));
        // When a post is shown, no report is stored under 1.
        assertNull(report("POST-RECOMMEND", 1));

        int before = notifications.size();
        // A second message, under another message id, lists only the read post: no notification is
        // added, but a report is stored under 1 for that id.
        deliver(new RemoteMessage.Builder("to").addData("ie_key", ieKey("POST-RECOMMEND", msgId + "-2"))
                .addData("posts", "[{\"id\":\"" + read.id + "\",\"title\":\"Old\",\"brief\":\"seen\",\"type\":1,\"subType\":0}]"));
        assertEquals(before, notifications.size());
        assertNotNull(new PushManager().getPushReportStorage().getString("pushes://" + msgId + "-2:POST-RECOMMEND-1", null));
    }

    @Test
    public void commentWithLocalizedAlertJumpsToTheCommentAndNeedsACommentId() throws Exception {
        String postId = "cp-" + msgId;
        String locAlert = "{\"title_loc_key\":\"comment.notify.user\",\"title_loc_args\":[\"Ali\"],"
                + "\"body_loc_key\":\"comment.notify.multi.more\",\"body_loc_args\":[\"Budi\"]}";
        // Without a commentId nothing is shown and no report is stored.
        deliver(message("COMMENT").addData("postId", postId).addData("alert", locAlert));
        assertNull(notifications.getNotification(postId.hashCode()));
        assertNull(report("COMMENT", 3));

        deliver(message("COMMENT").addData("postId", postId).addData("commentId", "c42").addData("alert", locAlert));
        Notification n = notifications.getNotification(postId.hashCode());
        // The title and body keys map to string resources formatted with their args, Ali and Budi.
        assertEquals(app.getString(galvinex.com.news.R.string.someone_post_reply, "Ali"), text(n, Notification.EXTRA_TITLE));
        assertEquals(app.getString(galvinex.com.news.R.string.someone_post_comment_multiple, "Budi"), text(n, Notification.EXTRA_TEXT));
        Intent tap = tap(n);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The comment id rides in the tap intent under extra.comment.id, and the same id is the
        // report's refId.
        assertEquals("c42", tap.getStringExtra("extra.comment.id"));
        tap.setExtrasClassLoader(NewsItem.class.getClassLoader());
        assertEquals(14, ((NewsItem) tap.getParcelableExtra("news")).display);
        assertEquals("c42", new JSONObject(report("COMMENT", 3)).getString("refId"));
    }

    @Test
    public void commentsIsKeyedByMessageAndCarriesItsIds() throws Exception {
        deliver(message("COMMENTS").addData("alert", alert("3 new comments", "on your post")));

        // This event's notification is keyed by the hash of the message id, not of any post id.
        Notification n = notifications.getNotification(msgId.hashCode());
        assertEquals("3 new comments", text(n, Notification.EXTRA_TITLE));
        assertEquals("on your post", text(n, Notification.EXTRA_TEXT));
        Intent tap = tap(n);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(msgId, tap.getStringExtra("msgId"));
        assertEquals("COMMENTS", tap.getStringExtra("event"));
        assertEquals("", new JSONObject(report("COMMENTS", 3)).getString("refId"));
    }

    @Test
    public void otherEventsShowAPlainAlertWithoutReportAndBrokenMessagesNothing() throws Exception {
        int before = notifications.size();
        // An ie_key without msgId, and a message without any ie_key, both post nothing.
        deliver(new RemoteMessage.Builder("to").addData("ie_key", "{\"event\":\"X\"}").addData("alert", alert("a", "b")));
        deliver(new RemoteMessage.Builder("to").addData("alert", alert("a", "b")));
        assertEquals(before, notifications.size());

        // An event with no special handling still shows; a literal title is used as is, and the
        // body key maps to a resource as for comments.
        deliver(message("ANNOUNCE").addData("alert", "{\"title\":\"Jumu'ah\",\"body_loc_key\":\"comment.notify.author\",\"body_loc_args\":[\"Imam\"]}"));
        assertEquals(before + 1, notifications.size());
        Notification n = null;
        // The id is not known from the message, so the notification is found by its title.
        for (Notification each : notifications.getAllNotifications()) {
            if ("Jumu'ah".equals(text(each, Notification.EXTRA_TITLE))) n = each;
        }
        assertEquals(app.getString(galvinex.com.news.R.string.someone_post_comment, "Imam"), text(n, Notification.EXTRA_TEXT));
        Intent tap = tap(n);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The tap opens the app with no extras at all, and no report is stored.
        assertNull(tap.getExtras());
        assertNull(report("ANNOUNCE", 3));
    }
}
