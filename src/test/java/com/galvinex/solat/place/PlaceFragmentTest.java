/*
 * Drives the place picker from the prayer-time screen. It checks that two typed letters give no
 * suggestions and three do, and that picking a suggestion stores country, state and zone and turns
 * automatic location off. The test then waits for the prayer screen to show the chosen city with
 * its times. The device clock set at the start is restored after the test.
 */
package com.galvinex.solat.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvinex.praytime.R;
import com.galvinex.saas.Idle;
import com.galvinex.saas.tabs.me.MeTab;
import com.galvinex.solat.storage.GeneralStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the place picker, offered by the prayer-time screen when the device has no location. */
@RunWith(RobolectricTestRunner.class)
public class PlaceFragmentTest {
    @After
    public void tearDown() {
        // Undoes the clock set by MeTab.deviceClock(), so later tests don't run on it.
        MeTab.restoreClock();
    }

    @Test
    public void typingListsPlacesAndPickingOneStoresItAndFetchesItsTimes() throws Exception {
        MeTab.deviceClock();
        Activity screen = MeTab.prayerScreen(MeTab.open());
        Activity picker = MeTab.acceptLocationFailed(screen);

        AutoCompleteTextView input = picker.findViewById(R.id.autoPlaceTv);
        input.requestFocus();
        input.setText("Su");
        long second = System.currentTimeMillis() + 1000;
        // Waits a full second with only two letters, so a lookup that was going to run would have
        // had time to fill the adapter before the emptiness check.
        Idle.until("a second with two letters", () -> System.currentTimeMillis() > second);
        assertEquals(0, input.getAdapter().getCount());
        input.setText("Sur");
        // The third letter is what triggers the lookup; the test polls because the results arrive
        // asynchronously.
        Idle.until("the places found", () -> input.getAdapter().getCount() > 0);
        assertEquals("Surabaya, Jawa Timur, Indonesia", input.getAdapter().getItem(0));

        // Robolectric reports every window as not visible, so the view doesn't open its list itself.
        input.showDropDown();
        ListView items = shadowOf(picker.getApplication()).getLatestListPopupWindow().getListView();
        // Clicking the view for position 0 through the popup's ListView does what a user's tap on
        // the first suggestion would do.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        GeneralStorage storage = new GeneralStorage(picker);
        assertEquals("Indonesia", storage.getCountry());
        assertEquals("Jawa Timur", storage.getLastKnownState());
        // The stored zone "Kota Surabaya" differs from the suggestion text, so the zone is taken
        // from the picked place's data and not from the displayed string.
        assertEquals("Kota Surabaya", storage.getLastKnownZone());
        // Picking a place by hand switches automatic location off.
        assertFalse(storage.getAutomatic());
        assertTrue(picker.isFinishing());

        TextView city = screen.findViewById(com.galvinex.mg.saas.R.id.pray_time_city_tv);
        // Both conditions must hold: the city label in "zone - country" form, and a non-empty time
        // text after the new times are fetched.
        Idle.until("Surabaya's times", () -> city.getText().toString().equals("Kota Surabaya - Indonesia")
                && ((TextView) screen.findViewById(com.galvinex.mg.saas.R.id.pray_time_time_tv)).length() > 0);
    }
}
