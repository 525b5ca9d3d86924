/*
 * Tests BootReceiver in the ":azan" process after a simulated reboot. Set-up stores Jakarta's
 * times and then cancels every azan alarm. The first test checks that a boot broadcast starts
 * AzhanService. The second hands the receiver a context that refuses to start services, and
 * expects the seven alarms to be armed from the stored times.
 */
package com.galvinex.solat.parytime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AzanDevice.startAzanProcess();
        AzanDevice.fetchJakarta(app);
        // a reboot clears every alarm
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only alarms aimed at AzanAlarmReceiver are cancelled, so both tests begin with no azan
        // alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : AzanDevice.azanAlarms(app)) {
            alarms.cancel(alarm.operation);
        }
    }

    @After
    public void tearDown() {
        AzanDevice.stop();
    }

    @Test
    public void bootStartsTheAzanService() {
        // Sending the broadcast with the package set delivers it to the app's registered
        // BootReceiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // The receiver runs on the main looper, so the started service is recorded only after this
        // idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(new ComponentName(app, AzhanService.class), shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void bootWhereTheServiceMayNotStartArmsTheAlarmsFromStoredTimes() throws Exception {
        AzanDevice.clockAt("zohor");
        // The wrapper throws the same IllegalStateException Android throws when a background app
        // calls startService. Every other call, including getSystemService, goes to app.
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        new BootReceiver().onReceive(background, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Alarms are read from app's AlarmManager, which is the one the wrapper hands to the
        // receiver.
        assertEquals(7, AzanDevice.azanAlarms(app).size());
    }
}
