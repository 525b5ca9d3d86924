/*
 * Drives the prayer-time screen under Robolectric and checks it against the server's own answer.
 * MeTab builds the signed-in Me tab, fixes the device clock and location, and opens the screen.
 * Each test then checks the next prayer, countdown and city against the server, the compass
 * rotations under faked sensor readings, or the location-failed dialog. deviceClock() and
 * deviceAt() change the JVM's default time zone, so tearDown must run after every test. The static
 * ApiUrls.apiUrl is likewise put back in a finally block.
 */
package com.galvinex.saas.praytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.tabs.me.MeTab;
import com.galvinex.solat.common.ApiUrls;
import com.galvinex.solat.place.PlaceFragment;
import com.galvinex.solat.storage.GeneralStorage;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 16: the prayer-time screen opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class PrayTimeListFragmentTest {
    @After
    public void tearDown() {
        // deviceAt() and deviceClock() replace the default TimeZone for the whole JVM; without
        // this the shifted zone would leak into later tests.
        MeTab.restoreClock();
    }

    @Test
    public void showsTheNextPrayerItsCountdownTheCityAndTurnsTheQiblaArrow() throws Exception {
        MeTab.deviceAt(-6.9175, 107.6191); // Bandung
        Activity screen = MeTab.prayerScreen(MeTab.open());
        // The screen fills pray_time_time_tv only after its own fetch, so reading it earlier would
        // compare against an empty string.
        Idle.until("the next prayer", () -> text(screen, R.id.pray_time_time_tv).length() > 0);

        // The server's times for the device's place and date; the next one is the first not yet passed.
        JsonObject body = new JsonObject();
        JsonObject coordinate = new JsonObject();
        coordinate.addProperty("lat", "-6.9175");
        coordinate.addProperty("long", "107.6191");
        body.add("coordinate", coordinate);
        Date now = new Date();
        body.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        // The expected values are asked of the server with the device's coordinates and today's
        // date in the device zone, so the test follows whatever times the server returns.
        JsonObject answer = Session.post("solat/info", body);
        // Maps each time text to its prayer name; the TreeMap keeps the "HH:mm" keys in string
        // order, which for zero-padded 24-hour times is clock order, e.g. "04:30" < "12:05" <
        // "15:20".
        Map<String, String> byTime = new TreeMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : answer.getAsJsonArray("solatTimesList").get(0).getAsJsonObject().entrySet()) {
            if (!e.getKey().equals("solatDate")) byTime.put(e.getValue().getAsString(), e.getKey());
        }
        String nowText = new SimpleDateFormat("HH:mm", Locale.US).format(now);
        // Picks the first time at or after now: at 13:07 with keys 04:30, 12:05 and 15:20 this
        // gives 15:20. deviceClock() puts the local hour near 13:00, so a later prayer exists for
        // get() to find.
        String time = byTime.keySet().stream().filter(t -> t.compareTo(nowText) >= 0).findFirst().get();
        assertEquals(time, text(screen, R.id.pray_time_time_tv));
        assertTrue(byTime.get(time).equalsIgnoreCase(text(screen, R.id.pray_time_value_tv)));

        // The countdown is read as H:M:S, e.g. "02:15:30" gives 2*3600 + 15*60 + 30 = 8130
        // seconds.
        String[] hms = text(screen, R.id.pray_time_countdown_tv).split(":");
        long shown = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        // Seconds from now until today's date joined with the chosen time, parsed in the default
        // zone that deviceClock() set, so both sides use the same clock.
        long left = (new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(
                new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(now) + time).getTime() - System.currentTimeMillis()) / 1000;
        assertEquals(left, shown, 5);

        JsonObject address = answer.getAsJsonObject("address");
        // The city line is the server address's zone and country joined by " - ".
        assertEquals(address.get("zone").getAsString() + " - " + address.get("country").getAsString(), text(screen, R.id.pray_time_city_tv));

        // The Qibla from Bandung lies about 295 degrees clockwise from north (-65).
        Idle.until("the Qibla arrow turned", () -> Math.abs(screen.findViewById(R.id.compass_pointer).getRotation() + 64.8) < 0.5);
        // The phone faces west (magnetic north to its right): the dial turns so north points right.
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        face(sensors, 20f, 0f);
        // -270 is the same heading as +90, with north to the right; the assertion also fixes which
        // of these equal angles the dial uses.
        assertEquals(-270f, screen.findViewById(R.id.compass_groupview).getRotation(), 0.5f);

        // Hidden, the compass stops listening; shown again, it turns with the phone once more.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        // This reading puts north straight ahead, and the unchanged -270 shows the paused screen
        // no longer takes sensor events.
        face(sensors, 0f, 20f);
        assertEquals(-270f, screen.findViewById(R.id.compass_groupview).getRotation(), 0.5f);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle(); // the fragments resume from a posted message
        face(sensors, 0f, 20f);
        // After resume the same north-ahead reading must move the dial more than 30 degrees away
        // from -270, showing the listener was registered again.
        assertTrue(Math.abs(screen.findViewById(R.id.compass_groupview).getRotation() + 270f) > 30f);
    }

    @Test
    public void withTheLocationAllowedBeforeThePlacePickedEarlierIsFetched() throws Exception {
        MeTab.deviceClock();
        HomepageActivity home = MeTab.open();
        // Unlike prayerScreen(), a place is stored and the permission is granted on the
        // application before the screen opens, so allowLocation() is not used.
        new GeneralStorage(home).setAddressInfo("Jawa Barat", "Kota Bandung");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.findViewById(R.id.setting_pray_time).performClick();
        Activity screen = MeTab.next(home);
        Idle.until("the next prayer", () -> text(screen, R.id.pray_time_time_tv).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // past the loading timeout
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Either no dialog was ever built or the latest one is closed; both pass.
        assertFalse("no location failed alert", alert != null && alert.isShowing());
    }

    @Test
    public void withoutALocationTheLocationFailedDialogOffersThePlacePicker() throws Exception {
        // No deviceAt() call here, so the location manager has no last known location to give the
        // screen.
        MeTab.deviceClock();
        Activity screen = MeTab.prayerScreen(MeTab.open());
        assertPlacePickerOffered(screen);
    }

    @Test
    public void aFailedFetchShowsTheLocationFailedDialog() throws Exception {
        MeTab.deviceAt(-6.9175, 107.6191);
        HomepageActivity home = MeTab.open();
        // apiUrl is a static shared by every test in the JVM, so it is saved here and put back in
        // finally even when an assertion fails.
        String api = ApiUrls.apiUrl;
        ApiUrls.apiUrl = "http://127.0.0.1:1/"; // nothing answers there
        try {
            Activity screen = MeTab.prayerScreen(home);
            assertPlacePickerOffered(screen);
            assertEquals("", text(screen, R.id.pray_time_time_tv));
        } finally {
            ApiUrls.apiUrl = api;
        }
    }

    /**
     * Used by both failure tests: accepting the dialog must open a terminal screen hosting
     * PlaceFragment with autoPlaceTv visible.
     */
    private static void assertPlacePickerOffered(Activity screen) throws Exception {
        Activity picker = MeTab.acceptLocationFailed(screen);
        assertEquals(PlaceFragment.class.getName(), picker.getIntent().getStringExtra("fragment"));
        assertTrue(picker.findViewById(com.galvinex.praytime.R.id.autoPlaceTv).isShown());
    }

    /** Holds the phone flat, magnetic north along (mx, my), for 30 readings of each sensor. */
    private static void face(SensorManager sensors, float mx, float my) {
        // Each pass sends gravity along +z, the phone lying flat face up, then a magnetic reading,
        // so the listener always has a fresh pair from both sensors.
        for (int i = 0; i < 30; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{mx, my, -40f}).build());
        }
    }

    /**
     * Throws if the id is not found or the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
