/*
 * Test helpers for reaching the home tab as a real user would. start() signs in a fresh account,
 * and startSignedIn() prepares WorkManager and the azan service binding before HomepageActivity is
 * created. list(), tap() and openFirstEvent() drive the event lists on the home pager into an
 * event detail screen. nextStarted() takes each started intent off Robolectric's queue, so calls
 * consume intents in the order they were started.
 */
package com.galvinex.saas.tabs.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.solat.parytime.AzanDevice;
import com.galvinex.saas.events.BaseEventsFragment;
import com.galvinex.solat.parytime.AzhanService;
import com.galvinex.terminal.TerminalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab as a new user reaches it: signed in, HomepageActivity started with its azan service bound. */
public final class HomeScreen {
    private HomeScreen() {
    }

    /** Signs a new user in and starts HomepageActivity. */
    public static ActivityController<HomepageActivity> start() throws Exception {
        // System.nanoTime() makes the account id different on every call, so each call signs in a
        // distinct user.
        Session.signIn(RuntimeEnvironment.getApplication(), "google", "b3-" + System.nanoTime());
        return startSignedIn();
    }

    /** Makes the azan service bindable as Android would, and starts HomepageActivity for the stored user. */
    public static ActivityController<HomepageActivity> startSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service's own process (":azan") has WorkManager set up by SaaSApplication; here one fresh per test.
        AzanDevice.resetWorkManager();
        // WorkManager.initialize fails if WorkManager is already set up, so resetWorkManager()
        // must come first.
        WorkManager.initialize(app, new Configuration.Builder().build());
        AzhanService service = Robolectric.buildService(AzhanService.class).create().get();
        // bindService calls for AzhanService now get this service's binder; this must happen
        // before setup() creates the activity.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AzhanService.class), service.onBind(null));
        return Robolectric.buildActivity(HomepageActivity.class).setup();
    }

    /** The event list on the given page of the home tab's pager (0 upcoming, 1 going, 2 past), once its rows show. */
    public static BaseEventsFragment list(HomepageActivity activity, int page, int rows) throws Exception {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        // The fragment for that position is fetched after the page is made current; rows is
        // compared with the adapter's data size, so the wait ends only at exactly that count.
        BaseEventsFragment list = (BaseEventsFragment) pager.getAdapter().instantiateItem(pager, page);
        Idle.until(rows + " rows on page " + page, () -> list.getView() != null && list.getAdapter().getData().size() == rows);
        return list;
    }

    /** A finger tap on the view's centre, as the user's touch reaches it. */
    public static void tap(RecyclerView list, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int[] origin = new int[2];
        list.getLocationInWindow(origin);
        // Window positions become the list's own coordinates: a 1080 by 200 row at window (0, 300)
        // inside a list at (0, 100) is tapped at (540, 300).
        float x = at[0] - origin[0] + row.getWidth() / 2f, y = at[1] - origin[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, go through the list's touch dispatch rather
        // than performClick, so touch listeners on the list see them.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the first row of the given list page and opens the event detail it asks for; gives that screen's controller. */
    public static ActivityController<TerminalActivity> openFirstEvent(HomepageActivity activity, int page, boolean discussion) throws Exception {
        RecyclerView rows = list(activity, page, 5).getRecyclerView();
        // The view holder exists only after the list has laid out its first row.
        Idle.until("the first row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        if (discussion) {
            row.findViewById(R.id.event_discussing_group).performClick();
        } else {
            tap(rows, row);
        }
        // The intent the row started is replayed into a TerminalActivity; nextStarted consumes it
        // from the queue.
        return Robolectric.buildActivity(TerminalActivity.class, nextStarted(activity)).setup();
    }

    /** The next activity the app started from this one (null if none). */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
