/*
 * Builds explicit intents for the splash screen and the adhan notification activity by class name
 * within the calling app's package.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SplashIntents {

    public static void startSplash(Context context, String from) {
        // Starts the splash screen with theme 0 and no fragment extra.
        Intent intent = createSplashIntent(context, from, null, 0);
        context.startActivity(intent);
    }

    public static Intent createSplashIntent(Context context, String from, Class fragment, int theme) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),"galvinex.com.mplus.splash.SplashActivity"));
        intent.putExtra("from", from);
        intent.putExtra("theme", theme);
        // The fragment is passed by class name, and only when given, so a null fragment adds no
        // extra.
        if (fragment != null) {
            intent.putExtra("fragment", fragment.getName());
        }

        return intent;
    }

    public static Intent createAzanNotificationIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.galvinex.solat.parytime.AzanNotificationActivity"));

        return intent;
    }

    /**
     * Same target as createSplashIntent, but it carries an action extra and no theme extra.
     */
    public static Intent createSplashActionIntent(Context context, String from, String action) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),"galvinex.com.mplus.splash.SplashActivity"));
        intent.putExtra("from", from);
        intent.putExtra("action", action);
        return intent;
    }
}
