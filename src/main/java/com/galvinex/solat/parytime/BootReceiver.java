/*
 * Boot-time receiver that reports an event and starts the core service class; if startService
 * throws, it lets AzanPlayer.onBoot handle scheduling instead.
 */
package com.galvinex.solat.parytime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Analytics;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Analytics.reportEventWithValue(context, "BootReceiver", "onReceived");
        // The intent is built before the null check; only the start is guarded.
        Intent it = new Intent(context, AzhanService.companion.getServiceClass());
        if (context != null) {
            try {
                context.startService(it);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback runs only when starting the service failed.
                AzanPlayer.getInstance(context).onBoot(context);
                Analytics.reportEventWithValue(context, "BootReceiver", "Exception");
            }
        }
    }
}
