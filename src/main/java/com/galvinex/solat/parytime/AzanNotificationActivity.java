/*
 * Activity with no screen that mutes the shared AzanPlayer when created and finishes at once.
 */
package com.galvinex.solat.parytime;

import android.os.Bundle;

import galvinex.com.common.base.BaseTerminalActivity;

public final class AzanNotificationActivity extends BaseTerminalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AzanPlayer instance = AzanPlayer.getInstance(this);
        instance.mute();

        finish();
    }
}
