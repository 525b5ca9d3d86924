/*
 * Tests the event detail screen opened from the home list. It checks the fields filled from the
 * passed EventItem, those loaded afterwards, and the going, interest and share taps. The taps are
 * confirmed by polling the server's stats and the list behind the screen. The tests also cover
 * local remind toggling, an offline share that raises no unhandled error, and opening straight
 * onto the discussion tab.
 */
package com.galvinex.saas.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.entities.list.EventCollection;
import com.galvinex.saas.entities.list.EventItem;
import com.galvinex.saas.events.discussion.DiscussionFragment;
import com.galvinex.saas.tabs.home.HomeScreen;
import com.galvinex.terminal.TerminalActivity;
import com.google.gson.JsonObject;

import common.config.PushManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EventDetailFragmenntTest {
    /**
     * Posts to content/saas/event/ followed by the id, with the stored access token, and returns
     * data.stats.
     */
    private static JsonObject serverStats(String eventId) throws Exception {
        return Session.post("content/saas/event/" + eventId, new JsonObject(), new PushManager().getAccessToken())
                .getAsJsonObject("data").getAsJsonObject("stats");
    }

    /**
     * The cast and getText throw if the id is not on the screen.
     */
    private static String text(TerminalActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEventAndSendsGoingInterestAndShare() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        ActivityController<TerminalActivity> detail = HomeScreen.openFirstEvent(home.get(), 0, false);
        TerminalActivity screen = detail.get();
        EventItem event = screen.getIntent().getParcelableExtra("event");
        // Title and going count come straight from the parcelled event. Place, address and the
        // About fields appear only after the detail loads, hence the waits.
        assertEquals(event.getTitle(), text(screen, R.id.event_detail_title));
        assertEquals(screen.getString(R.string.xx_going, event.getStats().getGoings()), text(screen, R.id.event_detail_going));
        Idle.until("the detail", () -> text(screen, R.id.event_detail_place).length() > 0);
        assertEquals("Jl. Kenanga No. 5, Jakarta Timur", text(screen, R.id.event_detail_address));
        // The About tab: description, email, website, parking.
        Idle.until("the about tab", () -> screen.findViewById(R.id.event_detail_email) != null);
        assertTrue(text(screen, R.id.event_detail_description).contains(event.getTitle()));
        assertEquals("kajian@hanif.example", text(screen, R.id.event_detail_email));
        assertEquals("hanif.example", text(screen, R.id.event_detail_website));
        assertEquals("Parkir terbatas, disarankan naik kendaraan umum.", text(screen, R.id.event_detail_parking));

        // A server snapshot is taken before the taps, and the going count is taken from the parcel
        // the list passed.
        JsonObject before = serverStats(event.getId());
        int goings = event.getStats().getGoings();
        screen.findViewById(R.id.event_detail_going_btn).performClick();
        screen.findViewById(R.id.event_detail_interest_btn).performClick();
        screen.findViewById(R.id.event_detail_share_btn).performClick();
        // Each tap sends its own request, so the server is polled until every counter is exactly
        // one higher, for example goings 7 becoming 8.
        Idle.until("the stats counted", () -> {
            JsonObject now = serverStats(event.getId());
            return now.get("goings").getAsInt() == before.get("goings").getAsInt() + 1
                    && now.get("interests").getAsInt() == before.get("interests").getAsInt() + 1
                    && now.get("shares").getAsInt() == before.get("shares").getAsInt() + 1;
        });
        // The home list behind shows the new going count at once.
        RecyclerView rows = HomeScreen.list(home.get(), 0, 5).getRecyclerView();
        String going = screen.getString(R.string.xx_going, goings + 1);
        // Row 0 of the list behind must show xx_going with goings + 1, without any reload.
        Idle.until("the list's going count", () -> going.equals(((TextView) rows.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.event_going_tv)).getText().toString()));
        EventCollection stored = new EventCollection(screen);
        // The taps are also recorded locally in EventCollection, as going and interest for this
        // event.
        assertTrue(stored.going(event) && stored.interest(event));

        // With no network a tap's failed request is only logged.
        assertEquals(Collections.emptyList(), Session.unhandledWhenOffline(() -> screen.findViewById(R.id.event_detail_share_btn).performClick()));

        // Remind is checked right after each tap with no wait: the first tap stores it, the second
        // clears it.
        screen.findViewById(R.id.event_detail_remind_btn).performClick();
        assertTrue(stored.remind(event));
        screen.findViewById(R.id.event_detail_remind_btn).performClick();
        assertFalse(stored.remind(event));
        // Both activities are taken down through their lifecycles at the end.
        detail.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void discussingOpensTheDetailOnItsDiscussionTab() throws Exception {
        ActivityController<HomepageActivity> home = HomeScreen.start();
        // Passing true here, unlike false above, is expected to open the detail on its discussion
        // tab.
        TerminalActivity screen = HomeScreen.openFirstEvent(home.get(), 0, true).get();
        ViewPager tabs = screen.findViewById(R.id.viewPager);
        // Waits for the pager to have an adapter with page 1 current; that page must be a
        // DiscussionFragment.
        Idle.until("the discussion tab", () -> tabs.getAdapter() != null && tabs.getCurrentItem() == 1);
        assertTrue(((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1) instanceof DiscussionFragment);
        home.pause().stop().destroy();
    }
}
