/*
 * Launches the manifest's launcher activity and waits for the screen it routes to. Without a
 * stored user it should go to LoginActivity after registering the device, registering for push,
 * loading the azan sound list and subscribing to the language and version topics. With a signed-in
 * user it should open Home and replace an old version topic. A local server that answers every
 * request with an HTML page checks that a reply that is not JSON neither stops routing nor marks
 * push registration as done.
 */
package galvinex.com.mplus.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.Idle;
import com.galvinex.saas.Session;
import com.galvinex.saas.account.LoginActivity;
import com.galvinex.solat.common.ApiUrls;
import com.galvinex.solat.parytime.AzanSound;
import com.galvinex.solat.storage.GeneralStorage;
import com.sun.net.httpserver.HttpServer;

import galvinex.com.common.AppInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SaasRequestBuilder;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity and runs it until it opens the next screen. */
    private Intent launchAndRoute() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Idle.until("the splash to open the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The splash must stay at least 1,500 ms from launch. The message is shown when it routes
        // sooner.
        assertTrue("routed before 1.5 s", System.currentTimeMillis() - start >= 1500);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void withoutStoredUserSplashRegistersDeviceSyncsSoundsSubscribesAndOpensLogin() throws Exception {
        Intent next = launchAndRoute();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        SaasRequestBuilder device = new SaasRequestBuilder();
        assertTrue(device.hasDeviceId());
        // Push registration is marked done per app version, under the key "version-" followed by
        // the version code.
        Idle.until("push registration for this version", () -> device.getDeviceStorage().getBoolean("version-" + AppInfo.getVersionCode(), false));
        // The azan sound list counts as synced once at least one AzanSound row exists.
        Idle.until("the azan sound list", () -> new Select().from(AzanSound.class).exists());
        GeneralStorage storage = new GeneralStorage(app);
        assertEquals("I-post-en", storage.getCurrentTopic("language"));
        assertEquals("V-Android-" + AppInfo.getVersionCode(), storage.getCurrentTopic("version"));
    }

    @Test
    public void withStoredUserSplashOpensHomeAndMovesTheVersionTopic() throws Exception {
        // nanoTime makes the account id unique, so each run signs in as a new user.
        Session.signIn(app, "google", "b1-splash-" + System.nanoTime());
        // A stale version topic "V-Android-0" is stored so the test can see it replaced by the
        // current one.
        new GeneralStorage(app).setCurrentTopic("version", "V-Android-0");
        Intent next = launchAndRoute();
        assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V-Android-" + AppInfo.getVersionCode(), new GeneralStorage(app).getCurrentTopic("version"));
    }

    @Test
    public void aReplyThatIsNotJsonStillLeadsOnFromTheSplash() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system choose a free loopback port; a backlog of 0 means the system
        // default.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", ex -> {
            byte[] page = "<html>Service busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
            // The counter is raised only after the reply is sent, so it counts requests that have
            // been fully answered.
            calls.incrementAndGet();
        });
        busy.start();
        String saved = ApiUrls.defaultApiUrl;
        // Every API call now goes to the local server. The finally block restores the saved base
        // URL so later tests reach the usual backend.
        ApiUrls.defaultApiUrl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/";
        try {
            // device/init answers a page: the splash goes on to login with no device id stored
            assertEquals(LoginActivity.class.getName(), launchAndRoute().getComponent().getClassName());
            SaasRequestBuilder device = new SaasRequestBuilder();
            assertFalse(device.hasDeviceId());
            // with a device id stored, the push registration answers a page: no crash, not marked done
            device.getDeviceStorage().put("deviceId", "dev-b1-" + System.nanoTime());
            assertEquals(LoginActivity.class.getName(), launchAndRoute().getComponent().getClassName());
            // Two answered calls are expected: the first launch's device/init and the second
            // launch's push registration.
            Idle.until("the push registration answer", () -> calls.get() == 2);
            // Nothing is written when the reply fails, so there is no event to wait for. The pause
            // gives the reply's handling time to finish before the flag is checked.
            Thread.sleep(200);
            Idle.until("its handling", () -> true);
            assertFalse(device.getDeviceStorage().getBoolean("version-" + AppInfo.getVersionCode(), false));
        } finally {
            ApiUrls.defaultApiUrl = saved;
            // stop(0) closes the server without waiting for exchanges in progress.
            busy.stop(0);
        }
    }
}
