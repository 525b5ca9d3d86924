/*
 * Builds the explicit Intent that starts SplashActivity for a daily verse notification; the
 * returned intent carries no extras or flags, so callers set flags themselves.
 */
package com.galvinex.saas.fcm;

import android.content.Context;
import android.content.Intent;

import galvinex.com.mplus.splash.SplashActivity;
import galvinex.com.news.entity.v2.DailyVerse;

public class EventIntentFactory {
    public static Intent createIntent(Context context, String eventName, String event, String action,DailyVerse dailyVerse) {
        Intent intent = new Intent(context, SplashActivity.class);
        return intent;
    }
}
