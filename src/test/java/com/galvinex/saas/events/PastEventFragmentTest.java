/*
 * Tests the ended-events list on the home screen. It covers the order (latest start first), paging
 * to the end, opening a row's detail, and paging again after the list is restored or rebuilt
 * through a tab round trip. A second test uses a session the server no longer knows, so the lists
 * show their empty texts.
 */
package com.galvinex.saas.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.tabs.home.HomeScreen;

import common.config.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PastEventFragmentTest {
    @Test
    public void listsEndedEventsLatestFirstToTheLastPage() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        HomepageActivity activity = home.get();
        BaseEventsFragment list = HomeScreen.list(activity, 2, 5);
        // The first page starts with ev-19, and start dates fall from row 0 to row 4.
        assertEquals("ev-19", list.getAdapter().getItem(0).getId());
        assertTrue(list.getAdapter().getItem(0).getStartDate() > list.getAdapter().getItem(4).getStartDate());
        RecyclerView rows = list.getRecyclerView();
        rows.scrollToPosition(4);
        // Scrolling to row 4, the last of the first page, loads one more event, for 6 in all.
        Idle.until("the second page", () -> list.getAdapter().getData().size() == 6);
        rows.scrollToPosition(5);
        // Waits until the load-more status reaches 4, the value the test treats as the end of the
        // list. Row 5 must then be ev-14.
        Idle.until("the end of the list", () -> list.getAdapter().getLoadMoreStatus() == 4);
        assertEquals("ev-14", list.getAdapter().getItem(5).getId());

        rows.scrollToPosition(0);
        Idle.until("the first row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        // Tapping row 0 starts the detail with EventDetailFragmennt's class name in the fragment
        // extra and row 0's event in the event extra.
        HomeScreen.tap(rows, rows.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = HomeScreen.nextStarted(activity);
        assertEquals(EventDetailFragmennt.class.getName(), detail.getStringExtra("fragment"));
        assertEquals(list.getAdapter().getItem(0), detail.getParcelableExtra("event"));

        // The ended list, its page dropped and restored, then made anew by a tab round trip, pages on again.
        HomeScreen.list(activity, 0, 5);
        BaseEventsFragment restored = HomeScreen.list(activity, 2, 6);
        Idle.until("the saved end replayed", () -> restored.getAdapter().getLoadMoreStatus() == 4);
        ViewGroup tabs = activity.findViewById(R.id.bottom_navigation_bar_item_container);
        // Tapping bottom items 2 and then 0 rebuilds the ended list with 5 rows, and scrolling to
        // row 4 loads the second page again.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(0).performClick();
        BaseEventsFragment again = HomeScreen.list(activity, 2, 5);
        again.getRecyclerView().scrollToPosition(4);
        Idle.until("the second page again", () -> again.getAdapter().getData().size() == 6);
        home.pause().stop().destroy();
    }

    @Test
    public void answersWithoutEventsShowTheNoEventTexts() throws Exception {
        // nanoTime makes the social token different on every run, so each run gets a fresh
        // account.
        Session.signIn(RuntimeEnvironment.getApplication(), "google", "b3-empty-" + System.nanoTime());
        // A session the server no longer knows: every list answer comes back without events.
        new PushManager().setAccessToken("gone");
        new PushManager().setRefreshToken("gone");
        ActivityController<HomepageActivity> home = HomeScreen.startSignedIn();
        HomepageActivity activity = home.get();
        assertEquals(activity.getString(R.string.no_upcoming_event), nothingText(HomeScreen.list(activity, 0, 0)));
        assertEquals(activity.getString(R.string.no_past_event), nothingText(HomeScreen.list(activity, 2, 0)));
        home.pause().stop().destroy();
    }

    /**
     * Waits for the list's nothing view to show and returns its label text.
     */
    private static String nothingText(BaseEventsFragment list) throws Exception {
        View nothing = list.getView().findViewById(galvinex.com.common.R.id.nothing_container);
        Idle.until("the nothing view", () -> nothing.getVisibility() == View.VISIBLE);
        return ((TextView) nothing.findViewById(galvinex.com.common.R.id.nothing_text_label)).getText().toString();
    }
}
