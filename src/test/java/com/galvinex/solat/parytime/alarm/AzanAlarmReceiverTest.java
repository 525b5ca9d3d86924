/*
 * Robolectric tests that fire the azan alarm scheduled for one prayer key and check what follows
 * for each sound mode: azan playback, the notification and its mute action, the popup activity,
 * and the alarm set again for the next day. setUp must leave the app with azan alarms already
 * scheduled, because alarm() looks them up by the "key" extra of each alarm's saved intent. fire()
 * hands that alarm to the shadow AlarmManager and drains the main looper. shown() then reads
 * whatever notification the receiver posted.
 */
package com.galvinex.solat.parytime.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvinex.praytime.R;
import com.galvinex.saas.Idle;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.AzanDevice;
import com.galvinex.solat.parytime.AzanNotificationActivity;
import com.galvinex.solat.parytime.AzanPlayer;
import com.galvinex.solat.parytime.PraySoundActivity;
import com.galvinex.solat.parytime.PraySoundPreferences;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AzanSyncHelper;
import unnamed.PrayTimeNotificationFactory;
import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class AzanAlarmReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AzanDevice.startAzanProcess();
        AzanDevice.fetchJakarta(app);
        // The instance is not kept, so only what its constructor does matters for the tests.
        new AzanSyncHelper(app);
    }

    @After
    public void tearDown() {
        // Runs after every test, so the next test starts from a fresh process set up by setUp.
        AzanDevice.stop();
    }

    /** The azan alarm set for the prayer key. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String key) {
        // Optional.get() throws NoSuchElementException when no alarm carries the key, so a missing
        // or unscheduled prayer fails the test here rather than at an assertion.
        return AzanDevice.azanAlarms(app).stream()
                .filter(a -> key.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("key"))).findFirst().get();
    }

    private void fire(String key) {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(key));
        // The fired PendingIntent is only delivered, and anything the receiver posts only runs,
        // once the main looper is drained. Without this idle the assertions that follow would see
        // the state from before the alarm.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Notification shown() {
        // Returns the notification posted under id 1, or null when nothing was posted with that
        // id; offModeShowsNothing relies on the null.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void alarmPlaysTheAzanWithMuteActionOpensThePopupAndReArms() throws Exception {
        PrayTimeEntity maghrib = AzanDevice.clockAt("maghrib");
        // Maghrib is listed in the remote-config popup keys, which is why this test expects the
        // PraySoundActivity popup to open.
        AzanDevice.remoteConfig("popup_splash_keys", "subuh,maghrib");
        fire("maghrib");
        AzanPlayer player = AzanPlayer.getInstance(app);
        // Playback starts asynchronously, so the test polls until the player reports sound instead
        // of asserting right away.
        Idle.until("azan playing", player::isSoundPlaying);

        Notification notification = shown();
        assertEquals(app.getString(R.string.mute), notification.actions[0].title.toString());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PraySoundActivity.class.getName(), popup.getComponent().getClassName());
        PraySoundActivity dialog = Robolectric.buildActivity(PraySoundActivity.class, popup).setup().get();
        String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.contains(maghrib.value));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_mute_this_please).getVisibility());

        // Sending the mute action's PendingIntent starts AzanNotificationActivity. The test
        // expects it to finish immediately and to stop the player.
        notification.actions[0].actionIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent mute = shadowOf(app).getNextStartedActivity();
        assertEquals(AzanNotificationActivity.class.getName(), mute.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(AzanNotificationActivity.class, mute).setup().get().isFinishing());
        assertFalse(player.isSoundPlaying());

        long rearmed = alarm("maghrib").triggerAtTime;
        // The re-armed alarm is today's maghrib time plus AlarmManager.INTERVAL_DAY (86,400,000
        // ms), so it falls at the same minute tomorrow.
        assertEquals(TimeUtils.toMillis(maghrib.value) + AlarmManager.INTERVAL_DAY, rearmed);
    }

    @Test
    public void aReminderAlarmReArmsForTomorrow() throws Exception {
        // A reminder of 10 minutes moves the alarm 10 × 60,000 = 600,000 ms ahead of maghrib.
        new PraySoundPreferences(app).setReminderFor("maghrib", 10);
        PrayTimeEntity maghrib = AzanDevice.clockAt("maghrib");
        // Moving the default zone's raw offset back by 600,000 ms makes the local clock read ten
        // minutes earlier, so the alarm fires exactly at the reminder minute.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() - 600000, "device")); // 10 minutes before it
        fire("maghrib"); // at its reminder time: re-armed for tomorrow, not again for today's passed minute
        long rearmed = alarm("maghrib").triggerAtTime;
        // The expected trigger is maghrib − 600,000 + 86,400,000 ms. For a 18:00 maghrib this is
        // 17:50 the next day, not a second alarm at today's 17:50.
        assertEquals(TimeUtils.toMillis(maghrib.value) - 600000 + AlarmManager.INTERVAL_DAY, rearmed);
    }

    @Test
    public void notificationOnlyModeShowsTheNotificationWithoutSoundOrMute() {
        // Mode 1 is the notification-only mode, so a notification is expected but no actions, no
        // sound and no popup.
        new PraySoundPreferences(app).setMode("asar", 1);
        fire("asar");
        // The expected title is the azan_noti_title format filled with the prayer's display name
        // and today's asar time.
        assertEquals(app.getString(R.string.azan_noti_title, new PrayTimeNotificationFactory().getPrayerName(app, "asar"),
                AzanDevice.today("asar").value), shown().extras.getString(Notification.EXTRA_TITLE));
        assertNull(shown().actions);
        assertFalse(AzanPlayer.getInstance(app).isSoundPlaying());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offModeShowsNothing() {
        // Mode 0 turns the prayer off: no notification under id 1 and no sound.
        new PraySoundPreferences(app).setMode("isyak", 0);
        fire("isyak");
        assertNull(shown());
        assertFalse(AzanPlayer.getInstance(app).isSoundPlaying());
    }
}
