/*
 * Tests LoginActivity's social sign-in against the replacement server, from the button tap to
 * HomepageActivity. Each test sets activity before the helpers use it. tap must come before
 * answerGoogleSignIn, because the click is what starts the Google sign-in screen. Success is
 * checked on the server as well as locally: the stored refresh token must yield the stored user's
 * id.
 */
package com.galvinex.saas.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.google.gson.JsonObject;

import galvinex.com.common.R;
import galvinex.com.common.account.UserInfo;
import galvinex.com.mplus.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SaasRequestBuilder;
import unnamed.UserSessionStore;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Left null until a test builds it; the helpers throw NullPointerException if called before
     * that.
     */
    private LoginActivity activity;

    /**
     * A one-element array holds the result, because the lambda cannot assign a local variable. It
     * also keeps the intent, since getNextStartedActivity removes it from the shadow's list.
     */
    private static Intent awaitStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        Idle.until("next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the activity_login button tagged with the provider's name; the progress dialog comes up. */
    private void tap(int provider) {
        // The buttons are found by tag, compared against the provider's string resource, such as
        // R.string.google.
        activity.getWindow().getDecorView().findViewWithTag(activity.getString(provider)).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The stand-in Google sign-in screen answers the activity result (null data: no account). */
    private void answerGoogleSignIn(Intent data) {
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The start for result is also recorded as a plain start. Popping it here means a later
        // awaitStarted returns the home screen rather than the sign-in screen.
        shadowOf(activity).getNextStartedActivity();
        // An empty Intent stands for a chosen account and is answered with RESULT_OK. Null is
        // answered with RESULT_CANCELED and null data.
        shadowOf(activity).receiveResult(signIn, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private void assertSignedInAndHomeOpened() throws Exception {
        // Waiting for the HomepageActivity start comes first; the finishing and dialog checks only
        // hold after it.
        assertEquals(HomepageActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        UserInfo user = new UserSessionStore(activity).load();
        // The refresh token the app stored is exchanged at user/auth/token. Status 1 with the same
        // id as the stored user shows that the stored session is the server's own.
        JsonObject refresh = new JsonObject();
        refresh.addProperty("refresh_token", new SaasRequestBuilder().getRefreshToken());
        JsonObject answer = Session.post("user/auth/token", refresh);
        assertEquals(1, answer.get("status").getAsInt());
        assertEquals(user.id, answer.getAsJsonObject("data").getAsJsonObject("detail").get("id").getAsString());
    }

    @Test
    public void newUserSignsInWithFacebookFromTheStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // LoginActivity is built from the intent the splash screen actually started, not from a
        // made-up one.
        activity = Robolectric.buildActivity(LoginActivity.class, awaitStarted(splash)).setup().get();
        tap(R.string.facebook);
        assertSignedInAndHomeOpened();
    }

    @Test
    public void googleSignsInThroughItsSignInScreen() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(R.string.google);
        answerGoogleSignIn(new Intent());
        assertSignedInAndHomeOpened();
    }

    @Test
    public void failedSignInShowsToastHidesProgressAndCanBeRetried() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(R.string.google);
        answerGoogleSignIn(null);
        // The toast is posted to the main looper, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("user account is null", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // retried: an account without an id token, which the server refuses
        tap(R.string.google);
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Calls the login result handler directly with an empty UserInfo and an empty token,
        // skipping the sign-in screen's answer.
        activity.handleLoginResult("Google", new UserInfo(), "");
        Idle.until("refusal toast", () -> "user is null".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the refusal, no screen is started and no user is stored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(new UserSessionStore(activity).load());
    }
}
