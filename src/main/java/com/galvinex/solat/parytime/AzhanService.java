/*
 * Sticky service that holds the shared AzanPlayer. onCreate registers a receiver for the mute and
 * notification-removed broadcasts, plays due prayers, reports usage and may show a return
 * reminder, and then replaces the periodic PrayTimeRefreshWorker. Each start intent may carry a
 * PrayTimeEntity under "data" to play. Bound clients use the IRemoteService binder: mute, release
 * and setMuted(true) all end in AzanPlayer.mute, and the binder also returns the last played key
 * and the playing state. The companion exposes the action strings and decides which service class
 * to start.
 */
package com.galvinex.solat.parytime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galvinex.praytime.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.service.BaseService;
import com.galvinex.solat.storage.GeneralStorage;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import common.config.PushManager;
import galvinex.com.common.AppInfo;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.SplashIntents;

/**
 * AzhanService
 */


public class AzhanService extends BaseService {

    private boolean pulling;

    /**
     * Assigned in onCreate, which Android runs before onBind and onStartCommand, so the binder and
     * intent handling can use it.
     */
    private AzanPlayer player;


    public GeneralStorage storage;

    @Override
    protected void logMessage(String s) {
        Logger.log("MplusService", s);
    }


    /**
     * Intent extra key for the Serializable PrayTimeEntity that handleIntent reads.
     */
    private static String EXTRA_DATA = "data";

    /**
     * Broadcast action that the receiver turns into stopAzan; it is registered in onCreate.
     */
    private static String ACTION_MUTE = "com.galvinex.soloat.mute";
    // the notification was removed
    private static String ACTION_REMOVE_NOTIFICATION = "com.galvinex.soloat.noti.remove";

    /**
     * Exposed to other classes through companion.getExtraPrayTimeKey.
     */
    private static String EXTRA_PRAY_TIME_KEY = "prayer_time_key";

    public static final Companion companion = new Companion();

    /**
     * Runs calls from bound clients; every muting call leads to the same player.mute.
     */
    private final IRemoteService.Stub binder = new IRemoteService.Stub() {

        @Override
        public String getPlayingKey() throws RemoteException {
            return AzhanService.this.getCurrentKey();
        }

        @Override
        public void mute() throws RemoteException {
            AzhanService.this.stopAzan();
        }

        @Override
        public void setPath(String key) throws RemoteException {
            AzhanService.this.selectKey(key);
        }

        @Override
        public void setMuted(boolean muted) throws RemoteException {
            if (muted) AzhanService.this.stopAzan();
        }

        @Override
        public void release() throws RemoteException {
            AzhanService.this.stopAzan();
        }

        @Override
        public void setMode(int mode) throws RemoteException {
            // The service keeps no mode of its own: modes are stored per prayer in PraySoundPreferences.
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return AzhanService.this.isPlaying();
        }
    };

    /**
     * Returns "" when nothing has played or the key is null, so remote callers never receive null.
     */
    public final String getCurrentKey() {
        PrayTimeEntity lastPlayed = this.player.getLastPlayed();
        if (lastPlayed != null) {
            String key = lastPlayed.key;
            if (key != null) {
                return key;
            }
        }

        return "";
    }

    public final boolean isPlaying() {
        return this.player.isSoundPlaying();
    }

    public final void selectKey(String key) {
    }

    /**
     * The enable flag is only logged; the method stops this service and then starts it again.
     */
    protected void setForegroundNotification(boolean enable) {
        logMessage("setForegroundNotificationEnable: " + enable);
        this.stopSelf();
        this.startService(new Intent(this, AzhanService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.logMessage("bind service");
        return binder;
    }


    @Override
    public void onCreate() {
        // storage is set before super.onCreate, so it already exists if BaseService's onCreate
        // uses it.
        this.storage = new GeneralStorage(this);

        super.onCreate();
        Analytics.reportEventWithValue(this, "Service", "onCreate");

        this.player = AzanPlayer.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MUTE);
        filter.addAction(ACTION_REMOVE_NOTIFICATION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(this.receiver, filter);

        // Plays due prayers with method 0 at startup; onPrayTimeLoaded uses method 1.
        this.playAzan(0);
        this.trackUsage();
        this.schedulePrayTimeRefresh();
        this.logMessage("onCreate");
    }

    /**
     * Runs with method 1 after prayer times have loaded.
     */
    protected void onPrayTimeLoaded() {
        this.logMessage("onPrayTimeLoaded");
        this.playAzan(1);
    }

    private final void schedulePrayTimeRefresh() {
        this.logMessage("added PrayTimeRefreshWorker");
        // Repeats every 20 minutes. Work with the tag is cancelled first, so restarting the
        // service leaves one refresh request instead of stacking more.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(PrayTimeRefreshWorker.class, 20L, TimeUnit.MINUTES).addTag("PrayTime").build();
        WorkManager.getInstance().cancelAllWorkByTag("PrayTime");
        WorkManager.getInstance().enqueue(request);
    }

    private final void stopPulling() {
        this.logMessage("stop pulling");
        this.pulling = false;
    }

    public void playAzan(int method) {
        this.player.playDuePrayers(this, method);
    }

    /*
     * plays the prayer passed with the intent, if there is one
     */
    private final void handleIntent(Intent intent) {
        if (intent == null) {
            this.logMessage("intent is null");
        } else {
            // Any extra that is not a PrayTimeEntity is treated as absent, so the service just
            // starts.
            Object obj = intent.getSerializableExtra(EXTRA_DATA);
            if (!(obj instanceof PrayTimeEntity)) {
                obj = null;
            }

            PrayTimeEntity prayTime = (PrayTimeEntity) obj;
            if (prayTime != null) {
                this.player.tryPlayPrayer(this, prayTime);
                this.logMessage("play by reminder");
            } else {
                this.logMessage("just start service");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.reportEventWithValue(this, "Service", "onDestroy");
        this.stopPulling();
        this.unregisterReceiver(this.receiver);
        this.logMessage("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.logMessage("onStartCommand");
        // A null intent, as from a sticky restart, is reported as "start".
        String action = intent != null ? intent.getAction() : "start";
        Analytics.reportEventWithValue(this, "Service", "onStart");
        Analytics.reportEventWithValue(this, "ServiceStart", action);
        this.handleIntent(intent);
        // START_STICKY: after killing the service, the system restarts it with a null intent.
        return START_STICKY;
    }

    public final void stopAzan() {
        this.player.mute();
    }

    /*
     * reports the days since last use and since the last reminder,
     * and shows a reminder when both are at least three days
     */
    private final void trackUsage() {
        // Example: 3.5 days since getSid() is 302,400,000 ms, which integer division by 86,400,000
        // turns into 3. If no reminder was ever stored, the default 0 gives the days since the
        // epoch, which are capped at 200. A reminder therefore appears once the app has been
        // unused for three days. A first run skips all reporting.
        GeneralStorage generalStorage = new GeneralStorage(this);
        long t = System.currentTimeMillis();
        HashMap<String, String> custom = new HashMap<>();
        if (!generalStorage.isFirstTime()) {
            int beatId = (int) ((t - new PushManager().getSid()) / 86400000L);
            int lastNotify = (int) ((t - generalStorage.getLong("lastNotifyNotificationMs", 0L)) / 86400000L);
            // The cap keeps the reported value at 200 or below.
            if (lastNotify > 200) {
                lastNotify = 200;
            }

            custom.put("LastUsed", "" + beatId);
            custom.put("LastNotified", "" + lastNotify);
            Analytics.reportEventWithParams(this, "NotifyUsers", custom);
            this.logMessage("beatId: " + beatId + ", " + lastNotify);
            // The time is stored before the notification is shown, so the next three-day count
            // starts now.
            if (beatId >= 3 && lastNotify >= 3) {
                generalStorage.putLong("lastNotifyNotificationMs", t);
                this.showNotification(this);
            }
        }

    }

    private final void showNotification(Context context) {
        // Tapping opens the splash screen with the source "azan.notification"; auto-cancel removes
        // the notification after the tap.
        NotificationCompat.Builder builder = NotificationHelper.Companion.createNotificationBuilder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(context.getString(R.string.notity_notification_title));
        builder.setContentText(context.getString(R.string.notity_notification_content));
        // DEFAULT_ALL is sound, vibration and lights.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH);
        // FLAG_ONE_SHOT: the pending intent can fire only once.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, SplashIntents.createSplashIntent(context, "azan.notification", null, 0), PendingIntent.FLAG_ONE_SHOT));
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any service object that is not a NotificationManager is treated as null, and no
        // notification is shown.
        if (!(systemService instanceof NotificationManager)) {
            systemService = null;
        }

        NotificationManager manager = (NotificationManager) systemService;
        if (manager != null) {
            // Fixed id 1, so a newer reminder replaces an older one instead of stacking.
            manager.notify(1, builder.build());
        }

    }


    /**
     * Gets only the two actions that onCreate registered; they are compared through the companion
     * getters.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AzhanService.this.logMessage("receive broadcast: " + action);
            if (AzhanService.companion.getActionMute().equals(action)) {
                AzhanService.this.stopAzan();
            } else if (AzhanService.companion.getActionRemoveNotification().equals(action)) {
                // Removing the notification ends the analytics session; it does not stop playback.
                Analytics.stopSession(AzhanService.this.getBaseContext());
            }
        }
    };

    public static final class Companion {

        public final String getActionMute() {
            return ACTION_MUTE;
        }

        public final String getActionRemoveNotification() {
            return ACTION_REMOVE_NOTIFICATION;
        }

        public final String getExtraPrayTimeKey() {
            return EXTRA_PRAY_TIME_KEY;
        }

        /**
         * Loads by reflection the class named by AppInfo.getCoreService. Any failure, such as an
         * unknown name, falls back to AzhanService.
         */
        public final Class<?> getServiceClass() {
            try {
                Class<?> serviceClass = Class.forName(AppInfo.getCoreService());
                return serviceClass;
            } catch (Exception e) {
                e.printStackTrace();
                return AzhanService.class;
            }
        }

        private Companion() {
        }
    }
}
