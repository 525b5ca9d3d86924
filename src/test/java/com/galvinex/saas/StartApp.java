/*
 * Developer entry point rather than a test. It starts the app's launcher screen, follows each
 * activity the current screen starts until one stays put, then prints that screen's texts and
 * saves a screenshot. Session.signIn optionally stores a user first. The azan service is bound by
 * hand, because under Robolectric no other process exists to provide it.
 */
package com.galvinex.saas;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.galvinex.solat.parytime.AzhanService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric
 * against the replacement server (started by ServerListener), follows the activities it starts to
 * the screen it reaches, prints that screen's class and texts, and writes start.png in the build directory (target).
 * -DsignedIn=true stores a signed-in user first. Not part of the test run (its name matches no
 * test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The only assertion is that a launcher intent exists; everything else is printed output.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Server " + System.getProperty("apiUrl") + ", application " + app.getClass().getName());
        // Boolean.getBoolean is true only when the system property signedIn is exactly "true",
        // ignoring case.
        if (Boolean.getBoolean("signedIn")) {
            System.out.println("Stored user: " + Session.signIn(app, "google", "start-user").nickName);
        }
        // The azan service runs in its own process (":azan"), where SaaSApplication sets up WorkManager;
        // binding to it gives its binder, as Android would.
        WorkManager.initialize(app, new Configuration.Builder().build());
        AzhanService azan = Robolectric.buildService(AzhanService.class).create().get();
        // Any bindService aimed at this ComponentName now receives the binder of the service
        // created here. WorkManager is initialized first, before the service is created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AzhanService.class), azan.onBind(null));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity activity = null;
        // Each screen is built through setup (create, start, resume) and then watched for the next
        // activity it starts. The loop ends when a screen starts nothing. For example, splash then
        // login then silence leaves activity set to the login screen.
        while (intent != null) {
            // The class comes from the intent's component name. asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Started " + cls.getName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = nextStarted(activity);
        }
        System.out.println("Reached " + activity.getClass().getName() + ", showing:");
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size. The qualifiers give a 360×640 dp screen at
        // xhdpi (2×), which is 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The build.dir system property picks the folder, defaulting to target. mkdirs creates it
        // if it does not exist yet.
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + png.getAbsolutePath());
    }

    /** Runs the main looper (network answers arrive meanwhile) until the screen starts an activity, or 10 s pass without one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // The loop runs until the earlier of the two limits, which is quietUntil. So a screen gets
        // about 10 s of wall time to start something.
        long quietUntil = System.currentTimeMillis() + 10000;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < Math.min(quietUntil, end)) {
            // Each pass moves the looper clock 20 ms, running posted tasks. The real sleep below
            // gives the network threads time to deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns. An intent with no component is
            // dropped and watching continues.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
     * children. It prints every non-empty TextView, which also covers buttons and edit fields.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
