/*
 * Turns Firebase data messages into system notifications. onMessageReceived parses the ie_key JSON
 * for the event name and message id and dispatches on the event to one handler. Each handler
 * builds an intent for SplashActivity, wraps it in a PendingIntent and passes it with an
 * AlertObject to postNotification. The publish, recommend, comment and default handlers report the
 * message to PushManager; the alert handler reports nothing. The notification id each handler
 * chooses decides which earlier notification a new one replaces.
 */
package com.galvinex.saas.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvinex.mg.saas.R;
import com.galvinex.saas.entities.AlertObject;

import common.config.PushManager;

import csu.org.dependency.volley.GsonFactory;

import galvinex.com.mplus.splash.SplashActivity;
import galvinex.com.news.components.StringUtils;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.detail.comments.BaseCommentNewsDetailFragment;
import galvinex.com.news.entity.v2.DailyVerse;
import galvinex.com.news.entity.v2.NewsItem;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewsStore;
import unnamed.NotificationHelper;

public class MyFcmListenerService extends FirebaseMessagingService {

    // called by the messaging library for each incoming message
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data values are plain strings, so structured parts such as ie_key, alert and posts
        // arrive as JSON text and are parsed below.
        Map<String, String> msgTypes = remoteMessage.getData();
        try {
            logDebug("onMessageReceived, yeah: ");
            // Logs every key and value of the payload at debug level.
            for (String key : msgTypes.keySet()) {
                logDebug(key + ", " + msgTypes.get(key));
            }
            logDebug(remoteMessage.getFrom());
            String ie_key = msgTypes.get("ie_key");
            // A missing or malformed ie_key, or one lacking event or msgId, throws here and the
            // catch below swallows it, so no notification appears.
            JSONObject jobj = new JSONObject(ie_key);
            String event = jobj.getString("event");
            String msgId = jobj.getString("msgId");

            // Only exact matches pick a specialised handler; COMMENTS gets the default
            // notification and any other value falls back to a plain alert.
            if (StringUtils.isEqual(event, "POST-PUBLISH")) {
                showPublishNotification(msgId,event,msgTypes);
            } else if (StringUtils.isEqual(event, "POST-RECOMMEND")) {
                showRecommendNotification(msgId,event,msgTypes);
            } else if (StringUtils.isEqual(event, "COMMENT")) {
                showCommentNotification(msgId,event,msgTypes);
            } else if (StringUtils.isEqual(event, "COMMENTS")) {
                showDefaultNotification(msgId,event,msgTypes);
            } else {
                showAlertNotification(msgTypes);
            }
        } catch (Exception ex) {
            // Any failure in parsing or in a handler is printed and dropped instead of propagating
            // out of the service.
            ex.printStackTrace();
        }
    }

    private void showDefaultNotification(String msgId, String event, Map<String, String> msgTypes) {
        // Opening is reported before the notification is shown, with an empty item id.
        new PushManager().reportOpened(msgId,event,"");

        Intent eventIntent = new Intent(this, SplashActivity.class);
        eventIntent.putExtra("msgId", msgId);
        eventIntent.putExtra("event", event);
        // msgId.hashCode() is both request code and notification id, so a repeat of the same msgId
        // replaces the earlier notification and, through FLAG_UPDATE_CURRENT, updates its pending
        // intent's extras.
        PendingIntent intent = PendingIntent.getActivity(this, msgId.hashCode(), eventIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String alertAsJson = msgTypes.get("alert");
        AlertObject alertObject = GsonFactory.createGson().fromJson(alertAsJson, AlertObject.class);
        postNotification(msgId.hashCode(), alertObject, intent, null);
    }

    private void showCommentNotification(String msgId, String event, Map<String, String> msgTypes) {
        String postId = msgTypes.get("postId");
        // Without a commentId key nothing is shown or reported for this message.
        if (msgTypes.containsKey("commentId")) {
            String commentId = msgTypes.get("commentId");
            String alertAsJson = msgTypes.get("alert");
            AlertObject alertObject = GsonFactory.createGson().fromJson(alertAsJson, AlertObject.class);
            NewsItem newsItem = new NewsItem();
            newsItem.id = postId;
            newsItem.display = 14;
            new PushManager().reportOpened(msgId, event, commentId);
            showNewsNotification(msgId, event, newsItem, commentId, alertObject);
        }
    }

    private void showRecommendNotification(String msgId, String event, Map<String, String> msgTypes) {
        try {
            // "posts" holds a JSON array of objects with id, title, brief, type and subType
            // fields.
            String posts = msgTypes.get("posts");
            JSONArray postArray = new JSONArray(posts);
            NewsStore newsStore = new NewsStore(this);
            NewsItem newsItem;
            // notify about the first post that has not been read yet
            for (int n = 0; n < postArray.length(); n++) {
                JSONObject postObj = postArray.getJSONObject(n);
                String postId = postObj.getString("id");

                if (!newsStore.isRead(postId)) {
                    AlertObject alertObject = new AlertObject();
                    alertObject.title = postObj.getString("title");
                    alertObject.body = postObj.getString("brief");

                    newsItem = new NewsItem();
                    newsItem.id = postId;
                    newsItem.type = postObj.getInt("type");
                    newsItem.subType = postObj.getInt("subType");
                    newsItem.display = 12;
                    new PushManager().reportOpened(msgId, event, postId);
                    showNewsNotification(msgId, event, newsItem, null, alertObject);
                    // Returning skips the reportReceived call below, which runs only when every
                    // post is already read, the array is empty or JSON parsing fails.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PushManager().reportReceived(msgId, event, "");
    }

    private void showPublishNotification(String msgId, String event, Map<String, String> msgTypes) {
        String alertAsJson = msgTypes.get("alert");
        AlertObject alertObject = GsonFactory.createGson().fromJson(alertAsJson, AlertObject.class);
        String postId = msgTypes.get("id");
        NewsItem newsItem = new NewsItem();
        newsItem.id = postId;
        try {
            // Both numbers share one try, so if type fails subType is not parsed either and both
            // keep their earlier values; a missing (null) value also throws NumberFormatException.
            newsItem.type = Integer.parseInt(msgTypes.get("type"));
            newsItem.subType = Integer.parseInt(msgTypes.get("subType"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        newsItem.display = 11;
        // Opening is reported with the post id before either kind of notification is posted.
        new PushManager().reportOpened(msgId, event, postId);
        //show notification
        if (msgTypes.containsKey("dailyVerse")) {
            DailyVerse dailyVerse = GsonFactory.createGson().fromJson(msgTypes.get("dailyVerse"), DailyVerse.class);
            showDailyVerseNotification(msgId, event, dailyVerse, alertObject);
        } else {
            showNewsNotification(msgId, event, newsItem, null, alertObject);
        }
    }

    private void showDailyVerseNotification(String msgId, String event, DailyVerse dailyVerse, AlertObject alertObject) {
        String eventName = resolveEventName(event);
        // The fixed request code is also the notification id, so each new daily verse replaces the
        // previous one rather than stacking.
        int REQUEST_CODE_DAILY_VERSE = 100;
        Intent resIntent = EventIntentFactory.createIntent(this, msgId, event, eventName, dailyVerse);
        resIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resPendingIntent = PendingIntent.getActivity(this, REQUEST_CODE_DAILY_VERSE, resIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(REQUEST_CODE_DAILY_VERSE, alertObject, resPendingIntent, null);
    }

    private void showAlertNotification(Map<String, String> msgTypes) {
        String alertAsJson = msgTypes.get("alert");
        AlertObject alertObject = GsonFactory.createGson().fromJson(alertAsJson, AlertObject.class);
        Intent eventIntent = new Intent(this, SplashActivity.class);
        eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code and the notification id both come from alertObject.hashCode(), so
        // alerts whose objects hash alike share one notification slot.
        PendingIntent intent = PendingIntent.getActivity(this, alertObject.hashCode(), eventIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(alertObject.hashCode(), alertObject, intent, null);
    }


    private void showNewsNotification(String msgId, String event, NewsItem newsItem, String commentId,AlertObject alertObject) {
        Intent eventIntent = new Intent(this, SplashActivity.class);
        Bundle args = BaseNewsDetailFragment.createArguments(newsItem);
        args.putString("msgId", msgId);
        args.putString("event", event);
        // The comment id extra is added only for comment notifications, under the key the comment
        // fragment defines.
        if (commentId != null) {
            args.putString(BaseCommentNewsDetailFragment.Companion.getCommentIdExtraKey(), commentId);
        }
        eventIntent.putExtras(args);

        eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Keyed by post id, so a later notification for the same post replaces the earlier one
        // whatever its msgId; a publish and a comment notification for post 42 share one slot.
        PendingIntent intent = PendingIntent.getActivity(this, newsItem.id.hashCode(), eventIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(newsItem.id.hashCode(), alertObject, intent, null);
    }

    private void postNotification(int notificationId,
                                  AlertObject alertObject,
                                  PendingIntent intent,
                                  Bitmap bitmap) {
        // Logs the raw fields, while the text shown comes from getTitle and getBody, which take
        // the context.
        logDebug("start notification->" +alertObject.title + ", " + alertObject.body);
        Context context = this;
        NotificationCompat.Builder notificationBuilder = NotificationHelper.Companion.createNotificationBuilder(context);

        String msgTitle = alertObject.getTitle(context);
        String msgBody = alertObject.getBody(context);

        notificationBuilder.setTicker(msgTitle);
        // The body is rendered from HTML; the title is always the ticker text.
        notificationBuilder.setContentText(Html.fromHtml(msgBody));
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.theme));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);

        notificationBuilder.setContentIntent(intent);
        // An empty title leaves the content title unset, so only the body text shows.
        if (!msgTitle.isEmpty())
            notificationBuilder.setContentTitle(msgTitle);
        // With a bitmap the notification expands to show it as a big picture and also uses it as
        // the large icon.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
            notificationBuilder.setStyle(notificationStyle.bigPicture(bitmap));
            notificationBuilder.setLargeIcon(bitmap);
        }

        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // VISIBILITY_PUBLIC exists only from Lollipop on; it lets the full content show on the
        // lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.visibility = Notification.VISIBILITY_PUBLIC;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the notification is not posted.
        if (notificationManager != null)
            notificationManager.notify(notificationId, notification);
    }

    private void logDebug(String message) {
        Log.d("MyFcmListenerService", message);
    }

    private String resolveEventName(String event) {
        // Returns the same fixed value for every event.
        return "not_set";
    }
}
