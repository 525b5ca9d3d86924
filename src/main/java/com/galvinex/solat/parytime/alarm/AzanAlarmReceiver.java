/*
 * Handles the azan alarm broadcast. With a "key" extra it has AzanPlayer play that prayer,
 * otherwise whatever prayers are due; both calls pass 3.
 */
package com.galvinex.solat.parytime.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;

public final class AzanAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // A null intent is treated like a missing key.
      String key = intent != null?intent.getStringExtra("key"):null;
        Logger.log("MplusService", "receiveAlarm: " + key);
      if(key == null) {
         com.galvinex.solat.parytime.AzanPlayer.getInstance(context).playDuePrayers(context, 3);
      } else {
         com.galvinex.solat.parytime.AzanPlayer.getInstance(context).playPrayer(context, key, 3);
      }

   }
}
