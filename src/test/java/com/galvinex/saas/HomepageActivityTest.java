/*
 * Robolectric tests of the home activity. The first walks the bottom bar tabs and follows
 * AzhanService being started, its connection released and the service stopped across the
 * activity's life. The second saves a prayer time, binds a binder that reports the azan playing,
 * and checks that the dialog's positive button mutes it. Idle.until pumps the main looper while
 * answers arrive on other threads.
 */
package com.galvinex.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.clients.ClientDetailFragment;
import com.galvinex.saas.tabs.home.HomeFragment;
import com.galvinex.saas.tabs.home.HomeScreen;
import com.galvinex.saas.tabs.me.MeFragment;
import com.galvinex.solat.home.entity.PrayTimeEntity;
import com.galvinex.solat.parytime.AzhanService;
import com.galvinex.solat.parytime.IRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {
    @Test
    public void bottomBarSwitchesTabsAndTheAzanServiceIsStartedAndBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomepageActivity> home = HomeScreen.start();
        HomepageActivity activity = home.get();
        // The activity's start of AzhanService is the next started service recorded by the shadow
        // application.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AzhanService.class.getName(), started.getComponent().getClassName());
        // Nothing plays: the connection is let go at once.
        Idle.until("the service connection let go", () -> shadowOf(app).getUnboundServiceConnections().size() == 1);
        assertTrue(shownTab(activity) instanceof HomeFragment);
        // The first home page is checked with 5 before any tab switch; this is the baseline the
        // loop below repeats.
        HomeScreen.list(activity, 0, 5);

        ViewGroup tabs = activity.findViewById(R.id.bottom_navigation_bar_item_container);
        // Child 1 shows ClientDetailFragment, child 2 MeFragment and child 0 HomeFragment, as the
        // assertions show.
        tabs.getChildAt(1).performClick();
        assertTrue(shownTab(activity) instanceof ClientDetailFragment);
        tabs.getChildAt(2).performClick();
        assertTrue(shownTab(activity) instanceof MeFragment);
        tabs.getChildAt(0).performClick();
        assertTrue(shownTab(activity) instanceof HomeFragment);
        // isVisible checks that Home is shown again, not just found in the container.
        assertTrue(shownTab(activity).isVisible());
        // Back on Home, each event list shows its rows again, also after its page was dropped.
        for (int page : new int[]{0, 2, 1, 2, 0}) {
            // Page 1 is checked with 0 and the others with 5; the sequence returns to pages after
            // leaving them.
            HomeScreen.list(activity, page, page == 1 ? 0 : 5);
        }
        // Destroying the activity stops the started service, which getNextStoppedService then
        // reads.
        home.pause().stop().destroy();
        assertEquals(AzhanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The tab fragment the bottom bar shows now. */
    private static Fragment shownTab(HomepageActivity activity) {
        // fragment_place_holder holds whichever tab is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place_holder);
    }

    @Test
    public void anAzanPlayingAtLaunchOffersToMuteIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each run its own account id.
        Session.signIn(app, "google", "b3-azan-" + System.nanoTime());
        // A saved prayer time for today lets the dialog name the playing prayer's time, which the
        // title check looks for.
        new PrayTimeEntity(TimeUtils.getCurrentDate(), "maghrib", "18:05").save();
        // An array, so the anonymous binder can change the flag.
        final boolean[] muted = {false};
        // Binding to AzhanService now yields this binder, which reports maghrib playing until mute
        // is called.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AzhanService.class), new IRemoteService.Stub() {
            @Override public String getPlayingKey() { return "maghrib"; }
            @Override public boolean isPlaying() { return !muted[0]; }
            @Override public void mute() { muted[0] = true; }
            @Override public void setMode(int mode) { }
            @Override public void setPath(String path) { }
            @Override public void setMuted(boolean mute) { }
            @Override public void release() { }
        });
        ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class).setup();
        // The dialog appears only after the bind completes on the looper.
        Idle.until("the mute dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(dialog).getTitle().toString();
        assertTrue(title, title.contains("18:05"));
        // The positive button should call mute; the wait then needs both the mute and the dialog
        // closed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the azan muted", () -> muted[0] && !dialog.isShowing());
        home.pause().stop().destroy();
        // The connection held while the azan played is released by the time the activity is
        // destroyed.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
