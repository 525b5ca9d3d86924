/*
 * Moves the device from one push topic to another through the default FirebaseMessaging instance.
 * Both calls are asynchronous, so returning does not mean the change is done.
 */
package galvinex.com.news.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Keeps the device's push-topic subscriptions.
 */
public class RegistrationIntentService {
    /** Leaves oldTopic (when given) and joins newTopic. */
    public static void updateSubscription(Context context, String oldTopic, String newTopic) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        if (oldTopic != null) {
            messaging.unsubscribeFromTopic(oldTopic);
        }
        messaging.subscribeToTopic(newTopic);
    }
}
