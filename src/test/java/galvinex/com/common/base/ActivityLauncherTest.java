/*
 * Checks that the custom-scheme "terminal" deep link resolves to TerminalActivity through the
 * manifest. The activity should show the fragment class named by the "fragment" query parameter
 * and take its theme from the "theme" parameter, or 0 when that parameter is absent.
 */
package galvinex.com.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvinex.saas.praytime.PrayTimeListFragment;
import com.galvinex.terminal.TerminalActivity;

import galvinex.com.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Fragment shown(TerminalActivity terminal) {
        // The requested fragment is expected in the terminal_place_holder container.
        return terminal.getSupportFragmentManager().findFragmentById(R.id.terminal_place_holder);
    }

    @Test
    public void itsViewDeepLinkOpensTheFragmentAndThemeTheLinkNames() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.galvinex.mg.saas://terminal?fragment=" + PrayTimeListFragment.class.getName() + "&theme=34"));
        // resolveActivity matches the link against the manifest's intent filters, so this proves
        // TerminalActivity is the activity that declares the link.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(TerminalActivity.class.getName(), target.activityInfo.name);
        // Makes the intent explicit, as the platform would after resolving it, before the activity
        // is built from it.
        link.setClassName(app, target.activityInfo.name);
        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, link).setup().get();
        assertTrue(shown(terminal) instanceof PrayTimeListFragment);
        assertEquals(34, terminal.theme);
        // With theme 34 the activity's own toolbar is expected to be hidden.
        assertEquals(View.GONE, terminal.findViewById(R.id.terminal_toolbar).getVisibility());

        // A link without a theme opens the fragment with the default one.
        link.setData(Uri.parse("com.galvinex.mg.saas://terminal?fragment=" + PrayTimeListFragment.class.getName()));
        terminal = Robolectric.buildActivity(TerminalActivity.class, link).setup().get();
        assertTrue(shown(terminal) instanceof PrayTimeListFragment);
        assertEquals(0, terminal.theme);
    }
}
