/*
 * Checks start-up in each process. The main process sets the application singleton, opens the
 * ActiveAndroid database and derives the API URLs without WorkManager. The azan process sets up
 * WorkManager. AzanDevice starts each process, and the After method stops it between tests.
 */
package com.galvinex.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.work.WorkManager;

import com.activeandroid.ActiveAndroid;
import com.galvinex.solat.common.ApiUrls;
import com.galvinex.solat.parytime.AzanDevice;

import csu.org.dependency.volley.DefaultApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaaSApplicationTest {
    @After
    public void backToTheMainProcess() {
        // Runs after every test, so each test starts its own process.
        AzanDevice.stop();
    }

    @Test
    public void startUpRunsInTheMainProcessWithoutWorkManager() {
        SaaSApplication app = (SaaSApplication) AzanDevice.startProcess("");
        assertSame(app, DefaultApplication.getInstance());
        assertTrue(ActiveAndroid.getDatabase().isOpen());
        // The comment URL is the id API URL with the comment path appended, and the default URL
        // equals the id API URL.
        assertEquals(ApiUrls.idApiUrl + "comment/saas/api/", ApiUrls.commentApiUrl);
        assertEquals(ApiUrls.idApiUrl, ApiUrls.defaultApiUrl);
        try {
            // WorkManager.getInstance throws IllegalStateException when it was never initialised,
            // which is the expected outcome here.
            WorkManager.getInstance(app);
            fail("WorkManager is set up only in the azan process");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void startUpInTheAzanProcessInitialisesWorkManager() {
        assertNotNull(WorkManager.getInstance(AzanDevice.startAzanProcess()));
    }
}
