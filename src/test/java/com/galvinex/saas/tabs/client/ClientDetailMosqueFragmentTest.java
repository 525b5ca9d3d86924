/*
 * Checks a mosque-type client page under the client tab. It covers the header shown at once, the
 * gallery and ustadz list that load later, and the follow button on an ustadz row, counted against
 * the server's follower figures. The build's client id and type are switched before each test and
 * restored after it, since ClientTab.useClient changes a shared setting. Session.offline is
 * likewise undone in a finally block.
 */
package com.galvinex.saas.tabs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.clients.ClientTab;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientDetailMosqueFragmentTest {
    /**
     * The id and type in effect before mosqueBuild(), as returned by useClient, kept for
     * restore().
     */
    private String[] buildClient;

    /** A mosque build: its client id and type in ApiConfig. */
    @Before
    public void mosqueBuild() {
        buildClient = ClientTab.useClient("masjid-al-ikhlas", "mosque");
    }

    @After
    public void restore() {
        ClientTab.useClient(buildClient[0], buildClient[1]);
    }

    @Test
    public void mosqueClientShowsItsPageAndFollowsAnUstadz() throws Exception {
        HomepageActivity activity = ClientTab.open();
        assertEquals("Masjid Al-Ikhlas", ClientTab.text(activity, R.id.client_detail_name));
        // The header's own follow button is hidden for a mosque; following is done per ustadz row
        // below.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_follow).getVisibility());

        // The lower page is added after a load, so this waits until event_detail_email exists
        // before reading the gallery and ustadz views.
        Idle.until("the mosque page", () -> activity.findViewById(R.id.event_detail_email) != null);
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.client_detail_gallery)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.client_detail_ustadzs).getVisibility());
        ViewGroup ustadzs = activity.findViewById(R.id.detail_ustadz_group);
        assertEquals(3, ustadzs.getChildCount());
        View first = ustadzs.getChildAt(0);
        assertEquals("Ustadz Hanif Abdullah", ClientTab.text(first, R.id.ustadz_name));
        assertEquals("info@al-ikhlas.example", ClientTab.text(activity, R.id.event_detail_email));
        assertTrue(ClientTab.text(activity, R.id.event_detail_description).startsWith("Masjid Al-Ikhlas berdiri sejak 1985"));

        // The count is read from the server before and after each click, so the test checks the
        // server's state and not only the button text.
        int before = followers("u-hanif");
        first.findViewById(R.id.ustadz_follow_btn).performClick();
        // Right after the click the spinner shows, before any answer has come.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ustadz_follow_progress).getVisibility());
        Idle.until("followed", () -> ClientTab.text(first, R.id.ustadz_follow_text).equals(activity.getString(galvinex.com.news.R.string.unfollow)));
        assertEquals(View.GONE, first.findViewById(R.id.ustadz_follow_progress).getVisibility());
        assertEquals(before + 1, followers("u-hanif"));

        first.findViewById(R.id.ustadz_follow_btn).performClick();
        Idle.until("unfollowed", () -> ClientTab.text(first, R.id.ustadz_follow_text).equals(activity.getString(R.string.follow)));
        assertEquals(before, followers("u-hanif"));
        // The second ustadz row still says follow: a click changes only its own row.
        assertEquals(activity.getString(R.string.follow), ClientTab.text(ustadzs.getChildAt(1), R.id.ustadz_follow_text));

        // With no network the spinner goes and the button stays as it was.
        Session.offline(true);
        try {
            first.findViewById(R.id.ustadz_follow_btn).performClick();
            Idle.until("the failure", () -> first.findViewById(R.id.ustadz_follow_progress).getVisibility() == View.GONE);
        } finally {
            Session.offline(false);
        }
        assertEquals(activity.getString(R.string.follow), ClientTab.text(first, R.id.ustadz_follow_text));
    }

    /**
     * Looks up one ustadz by id in the server's ustads array; an unknown id fails the test with an
     * AssertionError rather than returning zero.
     */
    private static int followers(String ustadId) throws Exception {
        for (JsonElement ustad : ClientTab.serverClient().getAsJsonArray("ustads")) {
            if (ustad.getAsJsonObject().get("id").getAsString().equals(ustadId)) {
                return ustad.getAsJsonObject().get("followers").getAsInt();
            }
        }
        throw new AssertionError("no ustadz " + ustadId);
    }
}
