/*
 * Checks the ustadz-type client page with the build's own client setting. It compares the header,
 * follower count and gallery size with the server's client record. The header is read straight
 * away, while the lower page and the images load later and are awaited with Idle.until.
 */
package com.galvinex.saas.tabs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.clients.ClientTab;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientDetailSimpleUstadzFragmentTest {
    /** The build's own client setting (type "ustadz") shows the ustadz client with the simple ustadz page. */
    @Test
    public void ustadzClientShowsItsPageUnderTheClientTab() throws Exception {
        HomepageActivity activity = ClientTab.open();
        JsonObject server = ClientTab.serverClient();

        assertEquals("Ustadz Hanif Abdullah", ClientTab.text(activity, R.id.client_detail_name));
        assertEquals(server.get("brief").getAsString(), ClientTab.text(activity, R.id.client_detail_description));
        // The followers line is the xx_followers string formatted with the server's stats.users
        // number.
        assertEquals(activity.getString(R.string.xx_followers, server.getAsJsonObject("stats").get("users").getAsInt()),
                ClientTab.text(activity, R.id.client_detail_followers));
        assertEquals(7, ((LinearLayout) activity.findViewById(R.id.client_detail_followers_avatars)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_follow).getVisibility());
        assertEquals(activity.getString(R.string.follow), ClientTab.text(activity, R.id.text_follow));

        // The description and gallery belong to the lower page, which exists only after this wait.
        Idle.until("the ustadz page", () -> activity.findViewById(R.id.event_detail_description) != null);
        LinearLayout gallery = activity.findViewById(R.id.client_detail_gallery);
        // One thumbnail per photoGallery entry.
        assertEquals(server.getAsJsonArray("photoGallery").size(), gallery.getChildCount());
        String description = ClientTab.text(activity, R.id.event_detail_description);
        assertTrue(description, description.startsWith("Ustadz Hanif Abdullah mengisi kajian kitab"));
        // Only the second thumbnail (index 1) is waited on, so the gallery needs at least two
        // entries for this wait to end rather than throw.
        Idle.until("the banner, icon and thumbnails", () -> ((ImageView) activity.findViewById(R.id.client_detail_banner)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.client_detail_icon)).getDrawable() != null
                && ((ImageView) gallery.getChildAt(1)).getDrawable() != null);
    }
}
