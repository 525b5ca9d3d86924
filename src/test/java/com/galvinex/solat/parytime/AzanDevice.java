/*
 * Builds the simulated device shared by the azan tests. A test first calls startProcess or
 * startAzanProcess, which clears static singletons and runs the Application's onCreate. It then
 * stores a city's times with fetchPrayTimes, and clockAt shifts the default time zone onto one
 * prayer's minute. The query helpers, today and azanAlarms, read the database and the AlarmManager
 * shadow. stop must run after each test, because the time zone, WorkManager and process name are
 * process-wide statics that would leak into the next test.
 */
package com.galvinex.solat.parytime;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Process;

import androidx.work.impl.WorkManagerImpl;

import com.activeandroid.query.Select;
import com.galvinex.saas.Idle;
import com.galvinex.saas.tabs.me.MeTab;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.alarm.AzanAlarmReceiver;
import com.galvinex.solat.service.PrayTimeService;
import com.galvinex.solat.storage.GeneralStorage;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CurrentLocation;
import unnamed.RemoteConfigHolder;
import unnamed.TimeUtils;

/**
 * The device for the azan tests: the ":azan" process set up as Android sets it up for the azan
 * components, its clock, sounds that play, and prayer times fetched from the replacement server the
 * way the app fetches them.
 */
public final class AzanDevice {
    /**
     * Captured once when the class loads, before any clockAt call, so stop can always restore the
     * real zone.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    private AzanDevice() {
    }

    /** Starts the ":azan" process: its singletons start empty and the Application runs its start-up there. */
    public static Application startAzanProcess() {
        return startProcess(":azan");
    }

    /**
     * Starts the app's process named by suffix ("" for the main one), its clock at about 13:00 so
     * that today's later prayers are still ahead.
     */
    public static Application startProcess(String suffix) {
        // Runs before onCreate, so the Application starts with this clock already in place.
        MeTab.deviceClock();
        Application app = RuntimeEnvironment.getApplication();
        // The process name is set before onCreate, so the Application sees this name when it reads
        // the running processes from ActivityManager.
        setProcess(app, app.getPackageName() + suffix);
        resetWorkManager();
        // Nulling these statics makes the next getter build new instances inside this process,
        // instead of reusing ones left by an earlier test.
        ReflectionHelpers.setStaticField(AzanPlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        RemoteConfigHolder.setInstance(null);
        // Every media source reports 180000 ms of playback and a 10 ms preparation delay, so
        // sounds prepare and keep playing through a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        app.onCreate();
        return app;
    }

    /** Undoes the process, WorkManager and clock set-up. */
    public static void stop() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared again here so that the Application of the next test gets its own WorkManager.
        resetWorkManager();
        TimeZone.setDefault(DEVICE_ZONE);
        setProcess(app, app.getPackageName());
    }

    /**
     * Both the delegate and the default instance must be null, or WorkManager.getInstance returns
     * an instance bound to an earlier test's Application.
     */
    public static void resetWorkManager() {
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    private static void setProcess(Application app, String name) {
        // The shadow then reports exactly one running process, with this name and the current pid.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
    }

    /** Picks the place at lat/lng as the place picker does and waits until its times are stored. */
    public static void fetchPrayTimes(Context context, double lat, double lng, String zone) throws Exception {
        PrayTimeService service = new PrayTimeService(context);
        // The service must be started before the location is posted, or the event reaches no
        // subscriber.
        service.start();
        Location location = new Location("picker");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The location is posted on EventBus as a CurrentLocation, the same event the place picker
        // sends.
        EventBus.getDefault().post(new CurrentLocation(location));
        // The wait ends only when the zone is stored and at least one PrayTimeEntity row exists,
        // so a stored zone alone is not enough.
        Idle.until("prayer times of " + zone, () -> zone.equals(new GeneralStorage(context).getLastKnownZone())
                && new Select().from(PrayTimeEntity.class).exists());
        // Stopping location updates keeps the service from refetching while the test runs.
        service.stopLocationUpdates();
    }

    public static void fetchJakarta(Context context) throws Exception {
        fetchPrayTimes(context, -6.2088, 106.8456, "Kota Jakarta");
    }

    /**
     * Looks up the single stored row for today's date and the given key, such as "asar".
     */
    public static PrayTimeEntity today(String key) {
        return new Select().from(PrayTimeEntity.class).where("cDate = ? and cKey = ?", TimeUtils.getCurrentDate(), key)
                .executeSingle();
    }

    /** A remote config value, as the config service would serve it. */
    public static void remoteConfig(String key, String value) {
        // The instance is read first, and then the value is set as a FirebaseRemoteConfig default,
        // where later reads of this key find it.
        RemoteConfigHolder.Companion.getInstance().getStringValue(key);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(key, value));
    }

    /** The alarms set for AzanAlarmReceiver (WorkManager sets its own as well). */
    public static List<ShadowAlarmManager.ScheduledAlarm> azanAlarms(Context context) {
        // Alarms whose operation is null are skipped before the saved intent is read. An alarm
        // counts only if its PendingIntent's component is AzanAlarmReceiver.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && AzanAlarmReceiver.class.getName().equals(
                        shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
    }

    /**
     * Sets the device's time zone (a whole number of minutes off UTC) so that it is now the minute of
     * today's prayer `key`, with at least 10 seconds of that minute left.
     */
    public static PrayTimeEntity clockAt(String key) throws InterruptedException {
        PrayTimeEntity prayer = today(key);
        // The prayer's date and time are read as if they were UTC, so local holds the wall-clock
        // instant the device should show.
        long local = LocalDate.parse(prayer.date).atTime(LocalTime.parse(prayer.value)).toInstant(ZoneOffset.UTC).toEpochMilli();
        // Past 50 s into a minute, the method sleeps to 100 ms after the next minute starts. For
        // example, at 52.3 s it sleeps 60000 - 52300 + 100 = 7800 ms.
        if (System.currentTimeMillis() % 60000 > 50000) {
            Thread.sleep(60000 - System.currentTimeMillis() % 60000 + 100);
        }
        long minute = System.currentTimeMillis() / 60000 * 60000;
        // The offset is local minus the current UTC minute. For example, with UTC at 08:12:20 and
        // the prayer at 15:12 on the same date, the offset is 7 h (25200000 ms), so local time
        // reads 15:12:20.
        TimeZone.setDefault(new SimpleTimeZone((int) (local - minute), "device"));
        return prayer;
    }
}
