/*
 * Tests one prayer's sound settings screen, opened for Zohor from the prayer list, with a fake
 * azan-service binder. The first test chooses None, Silent and the default adhan in turn. It
 * checks the stored mode, the ticks, the reminder control, the list icon and the setPath calls
 * sent to the service. The second downloads a server sound behind a progress dialog. The third
 * toggles previews between rows. The fourth picks a reminder offset and checks that None blocks
 * the choice.
 */
package com.galvinex.solat.parytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvinex.praytime.R;
import com.galvinex.saas.Idle;
import com.galvinex.saas.tabs.me.MeTab;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 18: a prayer's sound settings, opened from the prayer-time screen's list (here Zohor's). */
@RunWith(RobolectricTestRunner.class)
public class PrayTimeSettingFragmentTest {
    /** The azan service's binder as the settings reach it (the service itself is tested on its own). */
    private final List<String> setPathKeys = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only setPath records anything. getPlayingKey returns an empty key and isPlaying returns
     * false, so the settings never see a sound playing.
     */
    private final IRemoteService.Stub azanService = new IRemoteService.Stub() {
        @Override public String getPlayingKey() { return ""; }
        @Override public void setMode(int mode) { }
        @Override public void setPath(String key) { setPathKeys.add(key); }
        @Override public void setMuted(boolean muted) { }
        @Override public boolean isPlaying() { return false; }
        @Override public void mute() { }
        @Override public void release() { }
    };
    /**
     * list is the prayer-time screen and settings is Zohor's sound settings screen opened from it.
     */
    private Activity list;
    private Activity settings;
    private ViewGroup rows;
    private PraySoundPreferences sounds;

    @Before
    public void openZohorSettings() throws Exception {
        // The device is placed at these coordinates before the screens open.
        MeTab.deviceAt(-6.9175, 107.6191);
        // The screens are opened against the fake binder, so the settings' setPath calls go to
        // setPathKeys.
        list = MeTab.prayerScreen(MeTab.open(azanService));
        settings = MeTab.soundSettings(list, "Zohor");
        rows = settings.findViewById(R.id.reminder_list);
        sounds = new PraySoundPreferences(settings);
    }

    @After
    public void tearDown() {
        MeTab.restoreClock();
    }

    @Test
    public void noneSilenceOrASoundIsStoredPostedAndSentToTheAzanService() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.adhan_sound_title)).getText().toString());
        assertEquals(Arrays.asList("None", "Silent", "Adhan (Takbir)", "Adhan (Default)"), titles);
        // Row 3, Adhan (Default), is the initial choice.
        assertTicked(3);
        View reminder = settings.findViewById(R.id.text_reminder_time);
        // The number of bound connections is recorded before any click, to check afterwards that
        // every bind was undone.
        int bound = shadowOf(settings.getApplication()).getBoundServiceConnections().size();

        rows.getChildAt(0).performClick();
        // Row 0 (None) stores mode 0 and disables the reminder control.
        assertEquals(0, sounds.getMode("zohor"));
        assertTicked(0);
        assertFalse(reminder.isEnabled());
        assertEquals(R.drawable.ic_disable_gray, listIcon());

        rows.getChildAt(1).performClick();
        // Row 1 (Silent) stores mode 1 and re-enables the reminder.
        assertEquals(1, sounds.getMode("zohor"));
        assertTicked(1);
        assertTrue(reminder.isEnabled());
        assertEquals(R.drawable.ic_sound_off_gray, listIcon());

        rows.getChildAt(3).performClick();
        // Row 3 stores mode 2 together with the bundled asset path.
        assertEquals(2, sounds.getMode("zohor"));
        assertEquals("assets://azan_default.mp3", sounds.getReminderPath("zohor"));
        assertTicked(3);
        assertEquals(R.drawable.ic_sound_on, listIcon());
        // Each of the three clicks binds the service and calls setPath with Zohor's key, so the
        // list must reach exactly three.
        Idle.until("the azan service told three times", () -> setPathKeys.size() == 3);
        assertEquals(Arrays.asList("zohor", "zohor", "zohor"), setPathKeys);
        assertEquals("each told connection let go", bound, shadowOf(settings.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void aServerSoundIsDownloadedWithItsProgressShownBeforeItIsChosen() throws Exception {
        rows.getChildAt(2).performClick(); // Adhan (Takbir), a sound on the server
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The previous path stays stored while the download runs, so the sound is chosen only
        // after the file arrives.
        assertTrue(dialog.findViewById(R.id.progress_bar).isShown());
        assertEquals("assets://azan_default.mp3", sounds.getReminderPath("zohor"));

        Idle.until("the sound downloaded", () -> !dialog.isShowing());
        File file = new File(sounds.getReminderPath("zohor"));
        // The downloaded file has the same length as the stub server's takbir.mp3.
        assertEquals(new File("stubs/server/data/files/sounds/takbir.mp3").length(), file.length());
        assertEquals(2, sounds.getMode("zohor"));
        assertTicked(2);
        Idle.until("the azan service told", () -> setPathKeys.contains("zohor"));
    }

    @Test
    public void previewPlaysAndStops() throws Exception {
        // Previews last 3000 ms with no preparation delay, so a tapped sound plays at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PrayTimeSettingFragment fragment = (PrayTimeSettingFragment) ((FragmentActivity) settings).getSupportFragmentManager()
                .findFragmentByTag(PrayTimeSettingFragment.class.getName());
        ImageView takbir = rows.getChildAt(2).findViewById(R.id.adhan_play);
        ImageView adhan = rows.getChildAt(3).findViewById(R.id.adhan_play);

        takbir.performClick();
        // Takbir's preview starts asynchronously, so the test waits until the fragment's player
        // reports it is playing.
        Idle.until("Takbir playing", () -> fragment.getMediaPlayer() != null && fragment.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_azan_pause, shadowOf(takbir.getDrawable()).getCreatedFromResId());
        // Tapping a second preview switches playback to it and resets the first row's icon to
        // play.
        adhan.performClick();
        assertEquals("assets://azan_default.mp3", fragment.getUrl());
        assertEquals(R.drawable.ic_azan_play, shadowOf(takbir.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_azan_pause, shadowOf(adhan.getDrawable()).getCreatedFromResId());

        // Tapping the playing sound again releases the player and clears the URL.
        adhan.performClick();
        assertNull(fragment.getMediaPlayer());
        assertEquals("", fragment.getUrl());
        assertEquals(R.drawable.ic_azan_play, shadowOf(adhan.getDrawable()).getCreatedFromResId());
        // Previewing never changes the stored choice, which stays mode 2 with the default asset.
        assertEquals(2, sounds.getMode("zohor"));
        assertEquals("assets://azan_default.mp3", sounds.getReminderPath("zohor"));

        // A sound the device can't open is never prepared; the next tap lets it go all the same (a
        // device's player throws on stop() there, so this one is made as strict).
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        adhan.performClick();
        shadowOf(fragment.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        adhan.performClick();
        assertNull(fragment.getMediaPlayer());
    }

    @Test
    public void theReminderOffsetIsChosenAndStored() throws Exception {
        TextView reminder = settings.findViewById(R.id.text_reminder_time);
        String[] labels = settings.getResources().getStringArray(R.array.remind_time);
        // The reminder starts at the first label.
        assertEquals(labels[0], reminder.getText().toString());

        reminder.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, choice.getListView().getCount());
        shadowOf(choice).clickOnItem(2);
        // Item 2 of the four offsets is stored as 20 for Zohor, and its label is shown.
        assertEquals(20, sounds.getReminderFor("zohor"));
        assertEquals(labels[2], reminder.getText().toString());

        // With no azan (None) there is nothing to remind of.
        rows.getChildAt(0).performClick();
        reminder.performClick();
        // The last dialog shown is the one already dismissed, so an open dialog here would mean
        // the click opened a new one.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Exactly one row, the given one, may show its tick.
     */
    private void assertTicked(int row) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("row " + i, i == row, rows.getChildAt(i).findViewById(R.id.adhan_sound_tick).getVisibility() == View.VISIBLE);
        }
    }

    /** The sound icon of Zohor's row on the prayer list screen. */
    private int listIcon() {
        ViewGroup prayers = list.findViewById(R.id.pray_time_list);
        for (int i = 0; i < prayers.getChildCount(); i++) {
            if ("Zohor".equals(((TextView) prayers.getChildAt(i).findViewById(R.id.pray_time_name_tv)).getText().toString())) {
                return shadowOf(((ImageView) prayers.getChildAt(i).findViewById(R.id.pray_time_sound_iv)).getDrawable()).getCreatedFromResId();
            }
        }
        // A missing Zohor row yields 0, which matches no drawable id, so the calling assertion
        // fails.
        return 0;
    }
}
