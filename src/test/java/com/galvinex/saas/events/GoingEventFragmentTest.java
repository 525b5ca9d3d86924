/*
 * Tests the Going list on the home screen. The going button of the first upcoming row adds the
 * event to the Going list and removes it again, and the nothing view shows while the list is
 * empty. Later starts from stored state show a going mark made in an earlier session.
 */
package com.galvinex.saas.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.entities.list.EventItem;
import com.galvinex.saas.tabs.home.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoingEventFragmentTest {
    @Test
    public void showsTheEventsMarkedGoingAsTheyChange() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        HomepageActivity activity = home.get();
        BaseEventsFragment upcoming = HomeScreen.list(activity, 0, 5);
        BaseEventsFragment going = HomeScreen.list(activity, 1, 0);
        View nothing = going.getView().findViewById(galvinex.com.common.R.id.nothing_container);
        // A new user has nothing marked going. The list shows its nothing view, with refresh and
        // loading both ended.
        Idle.until("the nothing view", () -> nothing.getVisibility() == View.VISIBLE);
        assertFalse(going.getSwipeRefreshLyt().isRefreshing());
        assertEquals(View.GONE, going.getLoadingLyt().getVisibility());

        RecyclerView rows = upcoming.getRecyclerView();
        EventItem first = upcoming.getAdapter().getItem(0);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_going_btn).performClick();
        Idle.until("the going row", () -> going.getAdapter().getData().size() == 1);
        assertEquals(first, going.getAdapter().getItem(0));
        assertEquals(View.GONE, nothing.getVisibility());
        // The adapter's data changes before layout binds a row, so the test waits for a view
        // holder before reading the title.
        Idle.until("the row drawn", () -> going.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        assertEquals(first.getTitle(), ((TextView) going.getRecyclerView().findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.event_name_tv)).getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_going_btn).performClick();
        Idle.until("the going row gone", () -> going.getAdapter().getData().isEmpty());
        home.pause().stop().destroy();

        // The list is made again from what was stored: the event marked going now is there at once.
        ActivityController<HomepageActivity> again = HomeScreen.startSignedIn();
        rows = HomeScreen.list(again.get(), 0, 5).getRecyclerView();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_going_btn).performClick();
        again.pause().stop().destroy();
        ActivityController<HomepageActivity> third = HomeScreen.startSignedIn();
        BaseEventsFragment stored = HomeScreen.list(third.get(), 1, 1);
        // Compared by id, since the item in the new list is a different object rebuilt from
        // storage.
        assertEquals(first.getId(), stored.getAdapter().getItem(0).getId());
        third.pause().stop().destroy();
    }
}
