/*
 * Picks the notification body for a prayer: one of the first ten entries of that prayer's string
 * array, chosen at random, or a generic message with the last known zone when the lookup fails.
 */
package com.galvinex.solat.parytime;

import android.content.Context;

import com.galvinex.praytime.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.storage.GeneralStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NotificationText {
    // Picks a random message for the pray time, falling back to a generic one
    public static String getNotificationMessage(Context context, PrayTimeEntity pray) {
        // Keys are lower case, and the prayer key is lowercased before lookup, so "SUBUH" and
        // "subuh" find the same array.
        Map<String, Integer> prayArray = new HashMap<String, Integer>();
        prayArray.put("imsak", R.array.array_imsak);
        prayArray.put("subuh", R.array.array_subuh);
        prayArray.put("terbit", R.array.array_terbit);
        prayArray.put("duha", R.array.array_duha);
        prayArray.put("syuruk", R.array.array_syuruk);
        prayArray.put("zohor", R.array.array_zohor);
        prayArray.put("asar", R.array.array_asar);
        prayArray.put("maghrib", R.array.array_maghrib);
        prayArray.put("isyak", R.array.array_isyak);

        // nextInt() % 10 lies between -9 and 9, and abs brings it to 0 to 9; for example -37 % 10
        // is -7, which becomes 7.
        int index = Math.abs(new Random().nextInt() % 10);
        String notiMsg;
        try {
            // An unknown key yields null, whose unboxing throws, and an array shorter than index +
            // 1 throws too; both fall through to the generic message.
            String[] messages = context.getResources().getStringArray(prayArray.get
                    (pray.key.toLowerCase()));
            notiMsg = messages[index];
        } catch (Exception e) {
            e.printStackTrace();
            notiMsg = context.getString(R.string.azan_noti_msg, new GeneralStorage(context)
                    .getLastKnownZone());
        }

        return notiMsg;
    }
}
