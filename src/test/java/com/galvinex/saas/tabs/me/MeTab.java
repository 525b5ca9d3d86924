/*
 * Builds the state that the Me-tab and prayer-screen tests need and walks from screen to screen.
 * open() signs in, syncs the azan sound list, prepares WorkManager, the service bindings, storage
 * and sensors, then starts HomepageActivity and taps the Me tab. next() turns each started intent
 * into a TerminalActivity, and prayerScreen(), allowLocation(), acceptLocationFailed() and
 * soundSettings() build on it. deviceClock() and deviceAt() set the JVM's default zone and the
 * network location, and restoreClock() puts the zone back.
 */
package com.galvinex.saas.tabs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.activeandroid.query.Select;
import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.solat.parytime.AzanSound;
import com.galvinex.solat.parytime.AzhanService;
import com.galvinex.terminal.TerminalActivity;
import com.galvinex.solat.parytime.AzanDevice;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AzanSyncHelper;
import unnamed.FileUtils;

/**
 * The Me tab as a new user reaches it from the app's start (a stored user, the splash's sound-list
 * sync done, HomepageActivity started, the Me tab tapped), and the prayer-time screen it opens.
 * Services of other processes (the azan service, FileDownloader's) are bound to their real binders,
 * as Android would bind them; the device has a compass, free storage and, where given, a network
 * location.
 */
public final class MeTab {
    /**
     * Read when the class is initialised, on the first call into MeTab and so before deviceClock()
     * changes the default.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    private MeTab() {
    }

    public static HomepageActivity open() throws Exception {
        return open(null);
    }

    /** As open(), with azanBinder (when not null) answering for the azan service instead of its own. */
    public static HomepageActivity open(IBinder azanBinder) throws Exception {
        // The EventBus reset below works because getDefault() builds a new bus when
        // defaultInstance is null.
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process: no subscribers left from an earlier test's screens.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Session.signIn(app, "google", "b6-" + System.nanoTime());
        // The sound list sync runs before the activity starts, and the wait for stored AzanSound
        // rows makes sure it has finished.
        new AzanSyncHelper(app).start();
        Idle.until("the azan sound list", () -> new Select().from(AzanSound.class).exists());
        // Resetting before initialize lets a second open() in the same JVM set WorkManager up
        // again.
        AzanDevice.resetWorkManager();
        WorkManager.initialize(app, new Configuration.Builder().build());
        Intent azan = new Intent(app, AzhanService.class);
        // With no binder given, a real AzhanService is created and its own binder is used.
        if (azanBinder == null) {
            azanBinder = Robolectric.buildService(AzhanService.class, azan).create().get().onBind(azan);
        }
        // Binding is registered per intent, so a bindService with an equal intent gets this
        // binder; the download service gets its own binder the same way.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(azan, azan.getComponent(), azanBinder);
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloads, downloads.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, downloads).create().get().onBind(downloads));
        ShadowStatFs.registerStats(FileUtils.getDirectory(app), 10000, 10000, 10000); // room for downloads
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the activity starts, so getDefaultSensor can find them
        // when the compass starts listening; face() in the prayer test relies on these same
        // sensors.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.bottom_navigation_bar_item_container);
        // The Me tab is the third item of the bottom bar.
        tabs.getChildAt(2).performClick();
        Idle.until("the Me tab", () -> home.findViewById(R.id.user_card) != null);
        return home;
    }

    /** Gives the device a network location (lat, lng), and a clock as deviceClock() does. */
    public static void deviceAt(double lat, double lng) {
        deviceClock();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Sets the device clock's zone so that it is now about 13:00 there: today's later prayers are still ahead. */
    public static void deviceClock() {
        // The offset falls in -11..12 so that the UTC hour h plus the offset is 13 mod 24. At
        // 05:xx UTC, floorMod(13 - 5 + 11, 24) - 11 = 8; at 20:xx UTC, floorMod(4, 24) - 11 = -7.
        // Minutes are left as they are, hence about 13:00.
        int offset = Math.floorMod(13 - (int) (System.currentTimeMillis() / 3600000L % 24) + 11, 24) - 11;
        // %+03d gives a sign and two digits, e.g. GMT+08:00 or GMT-07:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** Puts the device clock zone back (call from @After). */
    public static void restoreClock() {
        TimeZone.setDefault(ZONE);
    }

    /** Starts the terminal screen the activity asked ActivityLauncher for, its window in front. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        // setup() takes the activity through create, start and resume, and
        // windowFocusChanged(true) then gives its window focus as a front screen has.
        return Robolectric.buildActivity(TerminalActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** The user allows the location permission the screen asked for. */
    public static void allowLocation(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("the location permission was not asked for", request);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Taking the permission dialog off the started-activity queue keeps a later next() from
        // finding it instead of a real screen.
        shadowOf(screen).getNextStartedActivity(); // the system's permission dialog
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is made on the application before the result callback runs, so a permission
        // check inside the callback sees it allowed.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Waits for the prayer screen's "location failed" dialog and accepts it: gives the screen it opens. */
    public static Activity acceptLocationFailed(Activity screen) throws Exception {
        String title = screen.getString(com.galvinex.praytime.R.string.location_failed_title);
        // The latest dialog must be showing and carry the location-failed title, so a different
        // dialog shown earlier does not end the wait.
        Idle.until("the location failed dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before next() reads the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return next(screen);
    }

    /** On the prayer screen, taps the prayer named name: its sound settings screen, its sound rows listed. */
    public static Activity soundSettings(Activity screen, String name) throws Exception {
        ViewGroup list = screen.findViewById(com.galvinex.praytime.R.id.pray_time_list);
        Idle.until("today's prayers", () -> list.getChildCount() > 0);
        // Every row whose name matches is clicked; if none matches, next() fails with "no screen
        // was opened".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(com.galvinex.praytime.R.id.pray_time_name_tv)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        Activity settings = next(screen);
        Idle.until("the sounds", () -> ((ViewGroup) settings.findViewById(com.galvinex.praytime.R.id.reminder_list)).getChildCount() > 0);
        return settings;
    }

    /** Me tab -> "pray time": the prayer-time screen, with the location permission allowed. */
    public static Activity prayerScreen(HomepageActivity home) {
        home.findViewById(R.id.setting_pray_time).performClick();
        Activity screen = next(home);
        // The screen must have asked for the location permission while it was set up, or
        // allowLocation() fails.
        allowLocation(screen);
        return screen;
    }
}
