/*
 * Tests the follow button on the Client tab. The server's follower count, the button label, its
 * background drawable and the progress indicator must agree after each tap. A second
 * HomepageActivity checks that the followed state survives a fresh start. The failure test then
 * covers a dropped connection and an ended session.
 */
package com.galvinex.saas.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.galvinex.mg.saas.R;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.entities.list.EventCollection;
import com.google.gson.JsonObject;

import common.config.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientDetailFragmentTest {
    @Test
    public void followAndUnfollowTheClientChangeItsFollowers() throws Exception {
        HomepageActivity activity = ClientTab.open();
        int before = followers();
        // The label is xx_followers formatted with the server's count; for example, before = 3
        // gives the string for 3.
        assertEquals(activity.getString(R.string.xx_followers, before), ClientTab.text(activity, R.id.client_detail_followers));
        View button = activity.findViewById(R.id.btn_follow);
        assertEquals(galvinex.com.news.R.drawable.btn_theme_large, background(button));

        button.performClick();
        // Progress shows at once on the click, before any answer arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.follow_progress).getVisibility());
        Idle.until("followed", () -> ClientTab.text(activity, R.id.text_follow).equals(activity.getString(galvinex.com.news.R.string.unfollow)));
        assertEquals(View.GONE, activity.findViewById(R.id.follow_progress).getVisibility());
        assertEquals(galvinex.com.news.R.drawable.btn_theme_large_disabled, background(button));
        // The server counts one more follower, for example 3 becoming 4.
        assertEquals(before + 1, followers());

        // The tab opened again shows the new count and the followed state.
        HomepageActivity again = ClientTab.reopen();
        assertEquals(activity.getString(R.string.xx_followers, before + 1), ClientTab.text(again, R.id.client_detail_followers));
        assertEquals(activity.getString(galvinex.com.news.R.string.unfollow), ClientTab.text(again, R.id.text_follow));

        again.findViewById(R.id.btn_follow).performClick();
        // Unfollowing restores the app's follow label and the normal background, and the server
        // count returns to before.
        Idle.until("unfollowed", () -> ClientTab.text(again, R.id.text_follow).equals(activity.getString(R.string.follow)));
        assertEquals(galvinex.com.news.R.drawable.btn_theme_large, background(again.findViewById(R.id.btn_follow)));
        assertEquals(before, followers());
    }

    /**
     * No network, then a session the server has ended (refresh refused too): the request fails or
     * the answer is no success, the button and state stay.
     */
    @Test
    public void aFailedOrRefusedFollowLeavesTheButtonAsItWas() throws Exception {
        HomepageActivity activity = ClientTab.open();
        View button = activity.findViewById(R.id.btn_follow);
        View progress = activity.findViewById(R.id.follow_progress);
        // The network drop sits inside try/finally, so the server comes back online even if the
        // wait times out.
        Session.offline(true);
        try {
            button.performClick();
            Idle.until("the failure", () -> progress.getVisibility() == View.GONE);
        } finally {
            Session.offline(false);
        }
        assertEquals(activity.getString(R.string.follow), ClientTab.text(activity, R.id.text_follow));

        // Logging out with the stored access token ends the session on the server. The next follow
        // is then answered with a refusal rather than a dropped connection.
        Session.post("user/api/logout", new JsonObject(), new PushManager().getAccessToken());
        button.performClick();
        // The request is still sent, and progress shows until the refusal comes back.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Idle.until("the answer", () -> progress.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.follow), ClientTab.text(activity, R.id.text_follow));
        assertEquals(galvinex.com.news.R.drawable.btn_theme_large, background(button));
        // The local EventCollection records no follow of that client either.
        assertFalse(new EventCollection(activity).hasFollowed("ustadz-hanif"));
    }

    private static int followers() throws Exception {
        // The follower count is the users field of stats in the client data fetched from the
        // server.
        return ClientTab.serverClient().getAsJsonObject("stats").get("users").getAsInt();
    }

    private static int background(View view) {
        Drawable drawable = view.getBackground();
        // Compares by the resource id the background drawable was created from, read through its
        // Robolectric shadow.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
