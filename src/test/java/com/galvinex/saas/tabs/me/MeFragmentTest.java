/*
 * Checks the Me tab built by MeTab.open(): the stored user's name and picture, the screens its
 * rows start, the share menu's two paths, and the response to a logout event. Each click's intent
 * is taken from Robolectric's started-activity queue right after that click, which pairs each row
 * with the intent it started.
 */
package com.galvinex.saas.tabs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.account.LoginActivity;
import com.galvinex.saas.praytime.PrayTimeListFragment;

import galvinex.com.common.account.LoginEvent;
import galvinex.com.common.account.ProfileFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ShareMenu;
import unnamed.UserSessionStore;

/** Job 14 (the Me tab) and job 27 (the share menu it opens). */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * The store link already has a query part, so the share menu adds its source with "&", as the
     * second test checks.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.galvinex.mg.saas";

    @Test
    public void showsTheStoredUserAndOpensProfilePrayerTimesAndTheStore() throws Exception {
        HomepageActivity home = MeTab.open();
        // The name shown must match the user stored at sign-in.
        assertEquals(new UserSessionStore(home).load().nickName, ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        ImageView avatar = home.findViewById(R.id.user_aviator);
        Idle.until("the user's picture", () -> avatar.getDrawable() instanceof BitmapDrawable);

        home.findViewById(R.id.user_card).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileFragment.class.getName(), profile.getStringExtra("fragment"));
        home.findViewById(R.id.setting_pray_time).performClick();
        Intent prayTimes = shadowOf(home).getNextStartedActivity();
        assertEquals(PrayTimeListFragment.class.getName(), prayTimes.getStringExtra("fragment"));
        // The prayer-time intent also carries a theme extra; 0 is the default read when it is
        // absent.
        assertEquals(34, prayTimes.getIntExtra("theme", 0));
        home.findViewById(R.id.setting_rate_us).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
    }

    @Test
    public void shareOpensTheShareMenuWithTheStoreLink() throws Exception {
        HomepageActivity home = MeTab.open();
        home.findViewById(R.id.setting_share).performClick();
        // getLatestPopupWindow gives the menu that this click just showed.
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        // WhatsApp isn't on the device: the menu says so and stays.
        menu.getContentView().findViewById(galvinex.com.common.R.id.share_whatsapp).performClick();
        assertEquals(home.getString(galvinex.com.common.R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isShowing());

        menu.getContentView().findViewById(galvinex.com.common.R.id.share_more).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // share_more wraps an ACTION_SEND intent in a chooser; its text is the store link with
        // &source=others added, and the menu closes.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_LINK + "&source=others", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(menu.isShowing());

        // A web link with no query part gets the source as its query.
        new ShareMenu(home, "https://example.org/kajian", "share", "").show((ViewGroup) home.findViewById(android.R.id.content), home.findViewById(R.id.setting_share));
        // getLatestPopupWindow now gives the second menu, anchored to the share row inside the
        // content view; only its share_more button is used.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(galvinex.com.common.R.id.share_more).performClick();
        Intent plain = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/kajian?source=others", plain.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLogoutEventOpensLoginAndClosesHome() throws Exception {
        HomepageActivity home = MeTab.open();
        // MeTab.open() replaced the default EventBus, so this event reaches only this home's
        // subscribers; a LoginEvent with no user logs out.
        EventBus.getDefault().post(new LoginEvent(null));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home finishes itself after starting the login screen.
        assertTrue(home.isFinishing());
    }
}
