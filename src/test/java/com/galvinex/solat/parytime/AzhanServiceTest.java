/*
 * Tests the azan service running in the ":azan" process with Jakarta's times stored. The first
 * test sets the clock to Asar, then starts the service and reaches it through a forwarding binder.
 * It checks playback, the notification, the seven alarms and the queued refresh work. The second
 * test checks that the mute broadcast and the notification's delete intent stop playback and end
 * the session. The third creates and destroys the service three times to check when the come-back
 * reminder notification appears.
 */
package com.galvinex.solat.parytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galvinex.praytime.R;
import com.galvinex.saas.Idle;
import com.galvinex.solat.home.entity.PrayTimeEntity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import unnamed.AzanSyncHelper;
import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class AzhanServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The service is tested in the ":azan" process, so startup runs the Application's onCreate
        // under that name.
        app = AzanDevice.startAzanProcess();
        AzanDevice.fetchJakarta(app);
        new AzanSyncHelper(app);
    }

    @After
    public void tearDown() {
        AzanDevice.stop();
    }

    @Test
    public void startPlaysTheDuePrayerArmsAlarmsQueuesRefreshAndAnswersTheBinder() throws Exception {
        // With the clock inside Asar's minute, Asar is the prayer the started service should find
        // due and play.
        PrayTimeEntity asar = AzanDevice.clockAt("asar");
        ServiceController<AzhanService> service = Robolectric.buildService(AzhanService.class).create().startCommand(0, 1);
        // the home screen binds from the main process: its calls arrive as transactions
        IBinder binder = service.get().onBind(new Intent(app, AzhanService.class));
        // A plain Binder has no local interface attached, so asInterface returns a proxy. Each
        // call is then marshalled into a Parcel and runs through the service binder's transact, as
        // a call from another process would.
        IRemoteService remote = IRemoteService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        });
        // Playback begins asynchronously after the start command, so the test polls until the
        // service reports it is playing.
        Idle.until("azan playing", remote::isPlaying);
        assertEquals("asar", remote.getPlayingKey());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The expected title is built from the same string resource, filled with Asar's display
        // name and its stored time.
        assertEquals(app.getString(R.string.azan_noti_title, new unnamed.PrayTimeNotificationFactory().getPrayerName(app, "asar"), asar.value),
                shown.extras.getString(Notification.EXTRA_TITLE));
        // setPath and mute arrive as transactions like the earlier calls, and mute must leave
        // isPlaying false.
        remote.setPath("asar");
        remote.mute();
        assertFalse(remote.isPlaying());

        // one alarm per prayer: upcoming ones today, passed ones (and the one just played) tomorrow
        List<ShadowAlarmManager.ScheduledAlarm> alarms = AzanDevice.azanAlarms(app);
        assertEquals(7, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String key = shadowOf(alarm.operation).getSavedIntent().getStringExtra("key");
            PrayTimeEntity prayer = AzanDevice.today(key);
            // A prayer counts as upcoming only if its time is strictly after Asar. Asar itself,
            // being just played, is expected a day later.
            boolean upcoming = prayer.value.compareTo(asar.value) > 0;
            // The key is the assertion message, so a failure names the prayer whose trigger time
            // is wrong.
            assertEquals(key, TimeUtils.toMillis(prayer.value) + (upcoming ? 0 : AlarmManager.INTERVAL_DAY), alarm.triggerAtTime);
        }

        // Exactly one refresh job tagged PrayTime is expected, still enqueued or running.
        List<WorkInfo> refresh = WorkManager.getInstance(app).getWorkInfosByTag("PrayTime").get();
        assertEquals(1, refresh.size());
        assertFalse(refresh.get(0).getState().isFinished());
    }

    @Test
    public void broadcastsMuteTheAzanAndEndTheSessionWhenTheNotificationGoes() throws Exception {
        AzanDevice.clockAt("maghrib");
        // The service is only created, with no start command, and is still expected to find
        // Maghrib due and play it.
        AzhanService service = Robolectric.buildService(AzhanService.class).create().get();
        Idle.until("azan playing", service::isPlaying);
        // The mute action is sent as an app-wide broadcast that the service itself receives.
        app.sendBroadcast(new Intent(AzhanService.companion.getActionMute()));
        Idle.until("muted", () -> !service.isPlaying());

        // The log is cleared first, so that a "pause" logged earlier cannot satisfy the wait
        // below.
        ShadowLog.clear();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Sending the delete intent acts as if the user swiped away notification 1.
        shown.deleteIntent.send();
        Idle.until("session ended", () -> ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("pause")));
    }

    @Test
    public void comeBackReminderShowsOnceInThreeDays() {
        // Each create-and-destroy is one service session, and the reminder is checked after every
        // one.
        Robolectric.buildService(AzhanService.class).create().destroy();
        assertFalse("first run", reminderShown());

        Robolectric.buildService(AzhanService.class).create().destroy();
        assertTrue(reminderShown());
        // Clearing notifications makes the third check see only what the third session posts.
        app.getSystemService(NotificationManager.class).cancelAll();

        Robolectric.buildService(AzhanService.class).create().destroy();
        assertFalse("reminded today", reminderShown());
    }

    /**
     * The reminder is counted only if notification 1 exists and its title is the reminder title
     * string.
     */
    private boolean reminderShown() {
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return shown != null && app.getString(R.string.notity_notification_title).equals(shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
