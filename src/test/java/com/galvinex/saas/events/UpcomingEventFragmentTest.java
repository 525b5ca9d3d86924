/*
 * Drives the upcoming-events list in the home activity under Robolectric. The first test covers
 * refresh, paging to the end, opening a row's detail and the going toggle. The second shows that a
 * load still running when the activity is torn down reports nothing. Each test starts the home
 * screen through HomeScreen, takes the list fragment, and works on its RecyclerView and adapter.
 * It then destroys the activity so no view outlives the test.
 */
package com.galvinex.saas.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.entities.list.EventCollection;
import com.galvinex.saas.entities.list.EventItem;
import com.galvinex.saas.tabs.home.HomeScreen;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpcomingEventFragmentTest {
    @Test
    public void pagesToTheEndAndRowsOpenTheDetailAndToggleGoing() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        HomepageActivity activity = home.get();
        BaseEventsFragment list = HomeScreen.list(activity, 0, 5);
        RecyclerView rows = list.getRecyclerView();
        // A pull to refresh after the first load keeps the list and only stops the indicator.
        list.getSwipeRefreshLyt().setRefreshing(true);
        // Reflection reads the layout's private listener and calls onRefresh directly, the same
        // callback a pull would reach. The indicator is set on just before, so the next line can
        // show the refresh turned it off.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getSwipeRefreshLyt(), "mListener").onRefresh();
        assertFalse(list.getSwipeRefreshLyt().isRefreshing());
        assertEquals(5, list.getAdapter().getData().size());
        // Scrolling to the last of the five rows asks for the next page; the wait ends when
        // exactly one more item has arrived, making six.
        rows.scrollToPosition(4);
        Idle.until("second page", () -> list.getAdapter().getData().size() == 6);
        rows.scrollToPosition(5);
        // Scrolling onto the sixth row asks for another page, and the adapter's load-more status
        // must reach the value the test labels end of list; the sixth item is ev-25.
        Idle.until("end of list", () -> list.getAdapter().getLoadMoreStatus() == 4);
        assertEquals("ev-25", list.getAdapter().getItem(5).getId());

        rows.scrollToPosition(0);
        // After scrolling back, row 0 must be bound again before its view can be tapped or
        // searched.
        Idle.until("first row shown", () -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        EventItem first = list.getAdapter().getItem(0);
        HomeScreen.tap(rows, row);
        Intent detail = HomeScreen.nextStarted(activity);
        assertEquals(EventDetailFragmennt.class.getName(), detail.getStringExtra("fragment"));
        // The detail carries the tapped row's own event. The discussion default of true must be
        // overridden by a stored false.
        assertEquals(first, detail.getParcelableExtra("event"));
        assertFalse(detail.getBooleanExtra("discussion", true));

        // The count is read before the click so the redrawn label can be compared with goings + 1;
        // the local collection must then hold the event as going.
        int goings = first.getStats().getGoings();
        row.findViewById(R.id.event_going_btn).performClick();
        Idle.until("the row redrawn", () -> ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_going_tv))
                .getText().toString().equals(activity.getString(R.string.xx_going, goings + 1)));
        assertTrue(new EventCollection(activity).going(first));

        // The holder is looked up again because the toggle redrew the row; the discussing group
        // opens the detail with discussion set to true.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_discussing_group).performClick();
        assertTrue(HomeScreen.nextStarted(activity).getBooleanExtra("discussion", false));
        home.pause().stop().destroy();
    }

    /** A load still in flight when the view goes is dropped with it: its failure reaches no one. */
    @Test
    public void aLoadInFlightWhenTheViewGoesIsDropped() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        BaseEventsFragment list = HomeScreen.list(home.get(), 0, 5);
        // The load starts and the activity is destroyed inside the same block, so an empty result
        // means the dropped load left nothing unhandled.
        assertEquals(Collections.emptyList(), Session.unhandledWhenOffline(() -> {
            list.loadData(null, false);
            home.pause().stop().destroy();
        }));
    }
}
