/*
 * Robolectric tests of the profile screen, reached as the app reaches it: Home, then the third
 * bottom tab, then the user card, which starts TerminalActivity. Fields are edited through their
 * dialogs and saved with Done. The result is checked in UserSessionStore and on the backend, which
 * onServer() reads back by posting the stored refresh token to user/auth/token. Other tests cover
 * a refused update, leaving the screen before the answer, and logging out. After each test Home is
 * torn down and WorkManager is reset.
 */
package galvinex.com.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.account.LoginActivity;
import com.galvinex.saas.tabs.home.HomeScreen;
import com.galvinex.terminal.TerminalActivity;
import com.galvinex.solat.parytime.AzanDevice;
import com.google.gson.JsonObject;

import galvinex.com.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SaasRequestBuilder;
import unnamed.UserSessionStore;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomepageActivity> home;
    private ActivityController<TerminalActivity> profileScreen;
    private TerminalActivity profile;

    /** A signed-in user's Home -> Me tab -> user card, as the app opens the profile. */
    private void openProfile(UserInfo stored) throws Exception {
        home = HomeScreen.start();
        // With null, the user already in the store is kept; the first test reads its nickname back
        // from the store. Otherwise the given user overwrites the store before the Me tab is
        // opened.
        if (stored != null) new UserSessionStore(app).save(stored);
        ViewGroup tabs = home.get().findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Child 2 of the bottom bar is the tab that shows the user card waited for next.
        tabs.getChildAt(2).performClick();
        Idle.until("me tab", () -> home.get().findViewById(com.galvinex.mg.saas.R.id.user_card) != null);
        home.get().findViewById(com.galvinex.mg.saas.R.id.user_card).performClick();
        // Under Robolectric the card's click only records the started intent. The test builds and
        // sets up TerminalActivity from that intent itself.
        profileScreen = Robolectric.buildActivity(TerminalActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        profile = profileScreen.get();
        // The profile fragment is attached asynchronously, so its views only exist after this
        // wait.
        Idle.until("profile", () -> profile.findViewById(R.id.profile_name) != null);
    }

    /** The account's profile as the server holds it (read back through the stored refresh token). */
    private static JsonObject onServer() throws Exception {
        JsonObject refresh = new JsonObject();
        refresh.addProperty("refresh_token", new SaasRequestBuilder().getRefreshToken());
        // The answer's data.detail object holds the server's copy of the profile. After logout its
        // status is expected to be 0.
        return Session.post("user/auth/token", refresh);
    }

    @After
    public void closeHome() {
        // home is null only if openProfile failed before HomeScreen.start returned.
        if (home != null) home.pause().stop().destroy();
        // HomeScreen set WorkManager up as the azan process has it; the next test starts without it
        AzanDevice.resetWorkManager();
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void editText(int button, String value) {
        profile.findViewById(button).performClick();
        // Each edit button is expected to open an AlertDialog with a text field; the cast fails if
        // it opens anything else.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The field is the first EditText found by walking the dialog's decor view, so the helper
        // does not depend on the field's id.
        EditText field = find(dialog.getWindow().getDecorView());
        field.setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the positive button's handling has updated the screen before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText under v, or null. A null result makes
     * editText fail with a NullPointerException at setText.
     */
    private static EditText find(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void editedProfileIsSentAndSavedOnDone() throws Exception {
        openProfile(null);
        assertEquals(new UserSessionStore(app).load().nickName, text(R.id.profile_name));

        editText(R.id.profile_name_btn, "Aisyah");
        editText(R.id.profile_country_btn, "Malaysia");
        profile.findViewById(R.id.profile_birthday_btn).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is July and the birthday reads
        // "1985-07-09".
        date.updateDate(1985, 6, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.profile_gender_btn).performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the gender list is shown as R.string.male and saved as "M".
        genders.performItemClick(genders.getChildAt(1), 1, 1);
        assertEquals("Aisyah", text(R.id.profile_name));
        assertEquals("Malaysia", text(R.id.profile_country));
        assertEquals("1985-07-09", text(R.id.profile_birthday));
        assertEquals(profile.getString(R.string.male), text(R.id.profile_gender));

        profile.findViewById(R.id.done).performClick();
        // The profile_updated toast marks the server's answer. The store and the backend are only
        // checked after it.
        Idle.until("saved", () -> profile.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()));
        UserInfo saved = new UserSessionStore(app).load();
        assertEquals("Aisyah", saved.nickName);
        assertEquals("Malaysia", saved.country);
        assertEquals("1985-07-09", saved.birthday);
        assertEquals("M", saved.gender);
        JsonObject onServer = onServer().getAsJsonObject("data").getAsJsonObject("detail");
        assertEquals("Aisyah", onServer.get("nickName").getAsString());
        assertEquals("Malaysia", onServer.get("country").getAsString());
        assertEquals("1985-07-09", onServer.get("birthday").getAsString());
        assertEquals("M", onServer.get("gender").getAsString());
    }

    @Test
    public void refusedUpdateShowsTheServerMessageAndKeepsTheStoredUser() throws Exception {
        // The server answers "unknown user" for id "usr-unknown", which makes the update fail.
        UserInfo gone = new UserInfo();
        gone.id = "usr-unknown";
        gone.nickName = "Old Name";
        openProfile(gone);
        editText(R.id.profile_name_btn, "New Name");
        profile.findViewById(R.id.done).performClick();
        Idle.until("refused", () -> "unknown user".equals(ShadowToast.getTextOfLatestToast()));
        // A refused update leaves the stored user untouched, so the name stays "Old Name" although
        // the screen showed "New Name".
        assertEquals("Old Name", new UserSessionStore(app).load().nickName);
    }

    @Test
    public void leavingBeforeTheUpdateAnswersStillSavesIt() throws Exception {
        openProfile(null);
        editText(R.id.profile_name_btn, "Aisyah");
        profile.findViewById(R.id.done).performClick();
        // Destroying the profile screen right after Done checks that saving the answer does not
        // depend on the activity still being alive.
        profileScreen.pause().stop().destroy();
        Idle.until("saved", () -> "Aisyah".equals(new UserSessionStore(app).load().nickName));
    }

    @Test
    public void logoutEndsTheSessionAndTheMeTabOpensLogin() throws Exception {
        openProfile(null);
        profile.findViewById(R.id.profile_log_out_btn).performClick();
        // Logout finishes the profile screen. The test then expects the store to be empty and Home
        // to have started LoginActivity and finished itself.
        Idle.until("logged out", () -> profile.isFinishing());
        assertNull(new UserSessionStore(app).load());
        Intent login = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        // Status 0 from the refresh call shows that the session was also ended on the server.
        assertEquals(0, onServer().get("status").getAsInt());
    }
}
