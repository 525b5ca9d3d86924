/*
 * Sets and clears the one-shot alarms that deliver AzanAlarmReceiver broadcasts carrying a prayer
 * key. schedule first calls cancel with the same request code, then picks an alarm API. It uses a
 * system alarm clock on Lollipop or later when the remote-config flag asks for it. Otherwise it
 * uses exact-while-idle, exact or plain set, by SDK level.
 */
package com.galvinex.solat.parytime.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.Logger;
import unnamed.RemoteConfigHolder;
import unnamed.SplashIntents;

public class AzanAlarmScheduler {
    /**
     * @param triggerAtMillis time in millis
     */
    public static void schedule(Context context, String key, long triggerAtMillis, int requestCode) {
        cancel(context, requestCode);
        Intent intent = new Intent(context, AzanAlarmReceiver.class)
                .setAction("com.galvinex.solat.azan")
                .putExtra("key", key);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (alarm != null) {
            alarm.cancel(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && new RemoteConfigHolder().getBooleanValue(RemoteConfigHolder.Companion.getForceAzanAlarm())) {
                // Registers the alarm as a user-visible alarm clock; its show intent, under fixed
                // request code 1123, opens the splash activity with an "alarm" action.
                alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, PendingIntent.getActivity(context, 1123, SplashIntents.createSplashActionIntent(context, "alarm", ""), 0)),
                        pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.log("MplusService", "setExactAndAllowWhileIdle");
                    // RTC_WAKEUP reads triggerAtMillis as wall-clock epoch milliseconds and wakes
                    // the device; this variant also fires in idle mode.
                    alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                } else {
                    // Before KitKat, set already fires at the exact time.
                    alarm.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                }
            }
        }
    }

    public static void cancel(Context context, int requestCode) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent("com.galvinex.solat.azan"), PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
