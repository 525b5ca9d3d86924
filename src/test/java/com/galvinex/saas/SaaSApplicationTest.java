package com.galvinex.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.activeandroid.ActiveAndroid;
import com.facebook.FacebookSdk;
import com.galvinex.solat.common.ApiUrls;
import com.umeng.commonsdk.UMConfigure;

import csu.org.dependency.volley.DefaultApplication;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SaaSApplicationTest {
    private final SaaSApplication app = (SaaSApplication) RuntimeEnvironment.getApplication();

    /** Runs the Application's start-up as Android does in a process of that name. */
    private void startIn(String processName) {
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)));
        app.onCreate();
    }

    @After
    public void backToTheMainProcess() {
        startIn(app.getPackageName());
    }

    @Test
    public void startUpRunsInTheMainProcessWithoutWorkManager() {
        startIn(app.getPackageName());
        assertSame(app, DefaultApplication.getInstance());
        assertTrue(ActiveAndroid.getDatabase().isOpen());
        assertEquals(app.getString(galvinex.com.common.R.string.umeng_app_key), UMConfigure.getAppKey());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(ApiUrls.idApiUrl + "comment/saas/api/", ApiUrls.commentApiUrl);
        assertEquals(ApiUrls.idApiUrl, ApiUrls.defaultApiUrl);
        try {
            WorkManager.getInstance(app);
            fail("WorkManager is set up only in the azan process");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void startUpInTheAzanProcessInitialisesWorkManager() {
        startIn(app.getPackageName() + ":azan");
        assertNotNull(WorkManager.getInstance(app));
    }
}
