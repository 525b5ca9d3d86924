/*
 * Decides when a prayer reminder is due, plays the azan sound, shows the notification and keeps
 * one alarm per prayer scheduled. onBoot and onJobTriggered go through scheduleAlarms, which sets
 * one alarm per prayer of today. playDuePrayers (a time match over today's rows) and playPrayer (a
 * named prayer) check and set the per-day played flag in PraySoundPreferences, report analytics
 * and call tryPlayPrayer. tryPlayPrayer allows one play per minute and calls playSound, which
 * starts the MediaPlayer, shows the notification and may open a splash screen. The single instance
 * holds the player, the last play time and the last played entity, which mute and isSoundPlaying
 * read, and each trigger ends by rescheduling the alarms when a next prayer exists.
 */
package com.galvinex.solat.parytime;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.activeandroid.query.Select;
import com.galvinex.praytime.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.alarm.AzanAlarmScheduler;
import com.galvinex.solat.service.PrayTimeService;
import com.galvinex.solat.storage.GeneralStorage;

import common.config.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.Analytics;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.PrayTimeNotificationFactory;
import unnamed.RemoteConfigHolder;
import unnamed.SplashIntents;
import unnamed.TimeUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AzanPlayer {

    /**
     * Kept in a static field, so every caller in the process shares the same player, throttle time
     * and preferences.
     */
    private static AzanPlayer instance;
    /**
     * Null until a mode 2 play creates it, and again after playSound replaces it or mute releases
     * it.
     */
    private MediaPlayer player;
    /**
     * Turns the calledFrom code (0 to 4) into the label sent with the "method" analytics event;
     * any other code is reported as "unknown".
     */
    private Map<Integer, String> methodNames = new HashMap<>();
    private PraySoundPreferences preferences;

    /**
     * Set at the end of every playSound call, including mode 1 plays that produce no sound.
     */
    private PrayTimeEntity lastPlayed = null;
    /**
     * Starts at 0, so the first tryPlayPrayer call always passes the one-minute check.
     */
    private long lastPlayTime;

    // Lazily created singleton
    public static AzanPlayer getInstance(Context context) {
        // The context is used only when the first instance is built, to open the preferences;
        // later calls ignore it.
        if (instance == null) {
            Logger.log("MplusService@Player", "get new player instance");
            instance = new AzanPlayer(context);
        }

        instance.log("player@getInstance: " + instance.player);

        return instance;
    }

    private AzanPlayer(Context context) {
        methodNames.put(0, "pulling");
        methodNames.put(1, "job");
        methodNames.put(2, "alarm");
        methodNames.put(3, "worker");
        methodNames.put(4, "task");
        preferences = new PraySoundPreferences(context);
    }

    /**
     * With current prayer data, alarms are scheduled at once; without it, PrayTimeService is
     * started to fetch the times instead.
     */
    public void onBoot(final Context context) {
        log("on boot");
        PrayTimeEntity currentPrayTime = PrayTimeAccess.reader.getCurrent();
        if (currentPrayTime != null) {
            scheduleAlarms(context);
        } else {
            log("trying to add alarm but next is null!");
            scheduleWithFallback(context);
        }
    }

    /**
     * The service is started before the request; the callback only stops location updates once the
     * request finishes.
     */
    private void scheduleWithFallback(final Context context) {
        final PrayTimeService service = new PrayTimeService(context);

        service.start();
        service.requestPrayTimeWithCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                service.stopLocationUpdates();
                return null;
            }
        });
    }

    /**
     * Reschedules every alarm for today's prayers; the passed entity is not read.
     */
    public void onJobTriggered(final Context context, PrayTimeEntity jobResponse) {
        log("blow job");
        scheduleAlarms(context);
    }

    /**
     * A row plays when getMinutesDiff(now, time) equals that prayer's reminder minutes exactly.
     * For example, with a 10 minute reminder a row matches only when the difference is 10, so a
     * trigger that lands in another minute skips it.
     */
    public void playDuePrayers(Context context, int calledFrom) {
        log("doitBabe: " + calledFrom);

        List<PrayTimeEntity> list;

        try {
            list = new Select()
                .from(PrayTimeEntity.class)
                .where("cDate = ?", TimeUtils.getCurrentDate())
                .orderBy("cValue ASC")
                .execute();
        } catch (Exception e) {
            // A failed query returns quietly, so no alarms are rescheduled on this path.
            return;
        }

        if (list == null) {
            log("pray time list == null");
            return;
        }

        String now = TimeUtils.getCurrentTime();
        for (PrayTimeEntity entity : list) {
            log(entity.key + ", " + entity.value + ": " + now);
            if (TimeUtils.getMinutesDiff(now, entity.value) == preferences.getReminderFor(entity.key)) {
                // The per-day flag keeps several triggers in the same minute from playing twice,
                // and it is set before playing, so a play that fails is not retried that day.
                if (preferences.isPlayedToday(entity.key)) {
                    log("already played");
                } else {
                    preferences.markPlayedToday(entity.key);
                    String methodName = methodNames.get(calledFrom);

                    if (methodName == null) methodName = "unknown";
                    Analytics.reportEventWithTwoValues(context, "AzanPlayer", "method", methodName);
                    Analytics.reportEventWithTwoValues(context, "AzanPlayer", "start", entity.key);
                    new PushManager().recordAction(entity.key);
                    tryPlayPrayer(context, entity);
                }
            }
        }

        // Rescheduling happens only when a next prayer exists; otherwise no new alarm is set from
        // here.
        PrayTimeEntity next = PrayTimeAccess.reader.getCurrent(false);
        if (next != null) {
            onJobTriggered(context, next);
        } else {
            log("next == null? WTF!!?");
        }
    }

    /**
     * Plays the named prayer without the time match, subject to the same once-per-day flag.
     */
    public void playPrayer(Context context, String prayTime, int callFrom) {
        if (preferences.isPlayedToday(prayTime)) {
            log("already played");
        } else {
            preferences.markPlayedToday(prayTime);

            String methodName = methodNames.get(callFrom);
            if (methodName == null) methodName = "unknown";
            Analytics.reportEventWithTwoValues(context, "AzanPlayer", "method", methodName);

            Analytics.reportEventWithTwoValues(context, "AzanPlayer", "start", prayTime);
            new PushManager().recordAction(prayTime);

            PrayTimeEntity prayTimeEntity = new Select()
                    .from(PrayTimeEntity.class)
                    .where("cDate = ? and cKey = ?", TimeUtils.getCurrentDate(), prayTime)
                    .executeSingle();

            // With no row for today, any row with this key is used, whatever its date.
            if (prayTimeEntity == null) {
                prayTimeEntity = new Select().from(PrayTimeEntity.class)
                        .where("cKey = ?", prayTime)
                        .executeSingle();
            }

            if (prayTimeEntity != null) {
                tryPlayPrayer(context, prayTimeEntity);
                log("after try play sound");
            } else {
                log("query null");
            }
        }

        // Runs whether or not the prayer was played this time.
        PrayTimeEntity next = PrayTimeAccess.reader.getCurrent(false);
        if (next != null) {
            onJobTriggered(context, next);
        }
    }

    /**
     * Nothing is scheduled when there is no data for today.
     */
    private void scheduleAlarms(Context context) {
        log("try scheduleAlarms");
        Analytics.reportEvent(context, "ScheduleAlarms");
        Set<PrayTimeEntity> today = PrayTimeAccess.reader.getToday();

        if (today != null) {
            log("do scheduleAlarms");
            int counter = 0;
            for (PrayTimeEntity entity : today) {
                // Each entity gets its own request code (0, 1, 2 and so on in iteration order), so
                // the alarms in one call don't share a code.
                scheduleAlarm(context, entity, counter++);
            }
        }
    }

    private void scheduleAlarm(Context context, PrayTimeEntity entity, int requestCode) {
        // The trigger is the prayer time minus the reminder minutes (60000 ms each). For example,
        // 13:15 with a 10 minute reminder gives 13:05. A trigger that has come or passed today is
        // set for tomorrow.
        long triggerAtMillis = TimeUtils.toMillis(entity.value) - preferences.getReminderFor(entity.key) * 60000L;
        // Adding INTERVAL_DAY (86400000 ms) keeps the same clock time tomorrow; the rounding below
        // then drops seconds and millis, so 13:05:42.500 becomes 13:05:00.000.
        if (triggerAtMillis <= System.currentTimeMillis()) {
            triggerAtMillis += AlarmManager.INTERVAL_DAY;
        }

        // round down to the whole minute
        triggerAtMillis = (triggerAtMillis / 60000L) * 60000L;

        log("next:" + entity.value);
        log("add azan alarm:" + new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(triggerAtMillis)));

        // The request code is the entity's position in this scheduling pass.
        AzanAlarmScheduler.schedule(context, entity.key, triggerAtMillis, requestCode);
    }

    public void tryPlayPrayer(Context context, PrayTimeEntity entity) {
        log("tryPlayPrayer: " + entity.key);
        // lastPlayTime is updated before the mode is checked, so a disabled prayer also opens a
        // new one-minute window that blocks another prayer in it.
        if (System.currentTimeMillis() - lastPlayTime > 60000L) {
            lastPlayTime = System.currentTimeMillis();

            // Mode 1 still goes to playSound, which then shows only the notification, with no
            // sound.
            int mode = preferences.getMode(entity.key);

            // mode 0 means disabled
            if (mode != 0) {
                log("do play notification");
                playSound(context, entity, mode);
            } else {
                log("notification disabled");

                Analytics.reportEventWithTwoValues(context, "AzanPlayer", "disabled", entity.key);
            }
        } else {
            log("last play one minute ago");
        }
    }

    /**
     * Every PendingIntent here uses request code 0 with FLAG_ONE_SHOT, so each can be sent only
     * once. The splash intent's one is updated, so it carries this prayer's key.
     */
    private void showNotification(final Context context, final PrayTimeEntity prayTime, boolean isMutable) {
        // Every call records analytics and storage counters, whether or not sound was started.
        log("playing notification...");

        Analytics.startSession(context);
        GeneralStorage generalStorage = new GeneralStorage(context);
        Analytics.reportEventWithValue(context, "PlayNotification", prayTime.key);

        generalStorage.onAzanNotificationPlayed();

        NotificationCompat.Builder builder = NotificationHelper.Companion
                .createNotificationBuilder(context);
        builder.setAutoCancel(true); // auto cancel the notification
        builder.setSmallIcon(R.drawable.ic_notification); // notification icon

        PrayTimeNotificationFactory notificationFactory = new PrayTimeNotificationFactory();
        CharSequence title = context.getString(R.string.azan_noti_title,
                notificationFactory.getPrayerName(context, prayTime.key),
                prayTime.value);
        builder.setContentTitle(title);
        builder.setContentText(NotificationText.getNotificationMessage(context, prayTime));

        // Dismissing the notification broadcasts the remove-notification action.
        Intent stopIntent = new Intent(AzhanService.companion.getActionRemoveNotification());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_ONE_SHOT);
        builder.setDeleteIntent(pendingIntent);

        builder.setColor(Color.WHITE) // icon color
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // isMutable is true only in mode 2, so the Mute action appears only when a sound was meant
        // to play.
        if (isMutable) {
            Intent notificationIntent = SplashIntents.createAzanNotificationIntent(context);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT));

            builder.addAction(0, context.getString(R.string.mute),
                    PendingIntent.getActivity(context, 0, notificationIntent,
                            PendingIntent.FLAG_ONE_SHOT));
        }

        // This content intent replaces the one set above, so tapping the notification opens the
        // splash intent carrying the prayer key; the Mute action still uses the notification
        // intent.
        final Intent intent = SplashIntents.createSplashIntent(context, "azan.notification", null, 0);
        intent.putExtra(AzhanService.companion.getExtraPrayTimeKey(), prayTime.key);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The fixed id 1 means a new azan notification replaces the previous one rather than
            // adding a second.
            manager.notify(1, builder.build());
        }
    }

    public PrayTimeEntity getLastPlayed() {
        return lastPlayed;
    }

    public boolean isSoundPlaying() {
        log("isSoundPlaying: " + (player != null) + "," + (player == null ? "nil" : player.isPlaying()));
        // False while an asset is still preparing, since isPlaying is only true after start.
        return player != null && player.isPlaying();
    }

    /**
     * Only mode 2 touches the player. The notification, splash handling and lastPlayed run for
     * every mode that reaches here.
     */
    private void playSound(final Context context, final PrayTimeEntity pray, int mode) {
        final String prayTime = pray.key;
        final String path = preferences.getReminderPath(prayTime);

        log("play sound:" + pray.value + ":" + path);
        // mode 2 means azan sound
        final boolean shouldSpeak = mode == 2;

        if (shouldSpeak)
            try {
                // The previous prayer's player is let go before a new one takes its place.
                if (player != null) {
                    player.release();
                    player = null;
                }
                if (path.startsWith("assets://")) {
                    AssetFileDescriptor afd = context.getAssets()
                            .openFd(path.replace("assets://", ""));
                    player = new MediaPlayer();
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    afd.close();
                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            log("start playing azan...");
                            player.start();
                        }
                    });
                    log("open assets");
                } else {
                    player = MediaPlayer.create(context, Uri.parse(path));
                    log("player$" + player.toString());
                    if (!player.isPlaying())
                        player.start(); // no need to call prepare(); create() does that
                    // for you
                }
            } catch (Exception e) {
                // Any failure while setting up the player is printed and swallowed, so the
                // notification is still shown.
                e.printStackTrace();
            }

        // Shown even if the player setup above threw.
        showNotification(context, pray, shouldSpeak);

        // The azan splash is tried only when the pray sound activity was not opened.
        if (!openPraySoundActivity(context, pray)) {
            launchAzanSound(context, pray);
        }

        lastPlayed = pray;
    }

    /**
     * Enabled when the remote config string contains the prayer key as a substring, so a config
     * value that contains "subuh" anywhere enables it for the key "subuh".
     */
    private boolean openPraySoundActivity(Context context, PrayTimeEntity pray) {
        boolean popupSplashEnabled = RemoteConfigHolder.Companion
            .getInstance()
            .getStringValue(RemoteConfigHolder.Companion.getPopupSplashKeys())
            .contains(pray.key);

        if (popupSplashEnabled) {
            try {
                Intent i = new Intent(context, PraySoundActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Started with FLAG_ACTIVITY_NEW_TASK because the context may not be an activity;
                // a failed start returns false so the caller tries the azan splash.
                context.startActivity(i);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Uses a separate remote config key with the same substring test; playSound ignores the
     * result.
     */
    private boolean launchAzanSound(Context context, PrayTimeEntity pray) {
        boolean enabled = RemoteConfigHolder.Companion
            .getInstance()
            .getStringValue(RemoteConfigHolder.Companion.getAzanSplashKey())
            .contains(pray.key);

        if (enabled) {
            try {
                SplashIntents.startSplash(context, "azan");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    public void mute() {
        log("mute--->" + (player == null) + ", " + (player != null && player.isPlaying()));
        // A player that exists but is not playing, such as one still preparing, is left as it is.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Every message uses one tag, shared with the one in getInstance.
     */
    private void log(String message) {
        Logger.log("MplusService@Player", message);
    }
}
