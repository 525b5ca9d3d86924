/*
 * Popup for the current prayer. It fills the title and message from PrayTimeAccess's current
 * entity, picks its buttons from that prayer's sound mode and may place an ad fragment. It closes
 * itself after a remotely configured timeout. Closing through a button first opens the splash
 * screen if the main activity is not alive. onDestroy removes the pending timeout.
 */
package com.galvinex.solat.parytime;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvinex.praytime.R;
import com.galvinex.solat.common.BaseActivity;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.storage.GeneralStorage;

import common.config.SolatConfigs;

import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AdFactory;
import unnamed.ItemTypes;
import unnamed.PrayTimeNotificationFactory;
import unnamed.RemoteConfigHolder;
import unnamed.SplashIntents;

public class PraySoundActivity extends BaseActivity {

    // Set once destroyed so the timeout does not finish the popup again
    private boolean destroyed = false;
    /**
     * Created on the main thread, so the delayed finish runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.reportEvent(this, "AppLaunch");

        setupViews();

        // Auto close by timeout
        int timeout = (Integer) new SolatConfigs(this).get(SolatConfigs.RemoteKeys.Companion.getPopupTimeout(), 60);
        // A timeout of zero or less turns off auto-close.
        if (timeout > 0) {
            // The delay is in milliseconds, e.g. 60 gives 60,000. The task holds this activity
            // until it fires or onDestroy removes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;      // already destroyed
                    finish();
                }
            }, timeout * 1000);
        }
    }

    private void setupViews() {
        setContentView(R.layout.dialog_pray_sound);
        // With no current prayer the method returns after setContentView, leaving no texts, no
        // listeners and no ad, while the timeout still closes the popup.
        PrayTimeEntity current = PrayTimeAccess.reader.getCurrent(true);

        if (current == null) return;

        // Fills the title format with the display name of the prayer and its time value.
        String title = this.getString(R.string.azan_noti_title, new PrayTimeNotificationFactory().getPrayerName(this, current.key), current.value);
        ((TextView)findViewById(R.id.title)).setText(title);

        ((TextView)findViewById(R.id.msg)).setText(NotificationText.getNotificationMessage(this, current));

        // Captured for the click listeners below.
        String key = current.key;

        Button mCancel = (Button) findViewById(R.id.btn_cancel);

        Button mMuteThisPlease = (Button) findViewById(R.id.btn_mute_this_please);

        // Only mode 2 shows the mute button and reports clicks; every other mode keeps a plain
        // cancel button and hides mute.
        if (new PraySoundPreferences(this).getMode(key) == 2) {
            mCancel.setText(R.string.cancel);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.reportEventWithTwoValues(PraySoundActivity.this, "AzanPopups", key, "CLICK_CANCEL");
                    closePopup();
                }
            });

            mMuteThisPlease.setText(R.string.mute);
            mMuteThisPlease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.reportEventWithTwoValues(PraySoundActivity.this, "AzanPopups", key, "CLICK_MUTE");

                    AzanPlayer azanPlayer = AzanPlayer.getInstance(PraySoundActivity.this);
                    // Playback is muted before the popup closes, so the sound does not outlast the
                    // dialog.
                    azanPlayer.mute();

                    closePopup();
                }
            });
        } else {
            mCancel.setText(R.string.cancel);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopup();
                }
            });

            // GONE also removes the button from the layout, so the cancel button takes its space.
            mMuteThisPlease.setVisibility(View.GONE);
        }

        // An ad agent of zero or less means no ad fragment.
        int adAgent = new RemoteConfigHolder().getIntValue(RemoteConfigHolder.Companion.getAdAgentPrayTime());

        // Maps lower-case prayer keys to ad item types. A key that is missing or spelled
        // differently gives null, and no ad is shown.
        Map<String, Integer> prayTimeTypesMapping = new HashMap<>();
        prayTimeTypesMapping.put("asar", ItemTypes.getTypeNine());
        prayTimeTypesMapping.put("imsak", ItemTypes.getTypeFive());
        prayTimeTypesMapping.put("isyak", ItemTypes.getTypeEleven());
        prayTimeTypesMapping.put("maghrib", ItemTypes.getTypeTen());
        prayTimeTypesMapping.put("subuh", ItemTypes.getTypeSix());
        prayTimeTypesMapping.put("syuruk", ItemTypes.getTypeSeven());
        prayTimeTypesMapping.put("zohor", ItemTypes.getTypeEight());

        Integer itemType = prayTimeTypesMapping.get(current.key);
        if ( adAgent > 0 && itemType != null ) {
            // commitAllowingStateLoss lets the replace run even after state was saved, at the cost
            // of possibly losing the fragment on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.ad_place_holder, AdFactory.Companion.createAdFragment(itemType, adAgent)).commitAllowingStateLoss();
        }
    }

    private void closePopup() {
        GeneralStorage storage = new GeneralStorage(this);
        // Example: when the popup is opened from a notification with the app closed, closing it
        // launches the splash screen with the source "azan.popup".
        if (!storage.isMainActivityAlive()) {
            // open main activity if not opened
            SplashIntents.startSplash(this, "azan.popup");
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endScreen in onPause for the same screen name.
        Analytics.trackScreen(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.endScreen(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed; it also checks this flag before calling finish.
        destroyed = true;
        // The null token removes every pending callback on this handler, including the timeout.
        handler.removeCallbacksAndMessages(null);
    }
}
