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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SaaSApplicationTest {
    @Test
    public void startUpRunsInTheMainProcessWithoutWorkManager() {
        SaaSApplication app = (SaaSApplication) RuntimeEnvironment.getApplication();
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
        SaaSApplication app = (SaaSApplication) RuntimeEnvironment.getApplication();
        ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":azan", Process.myPid(), null)));
        app.onCreate();
        try {
            assertNotNull(WorkManager.getInstance(app));
        } finally {
            WorkManagerImpl.setDelegate(null);
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
            activityManager.setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                    app.getPackageName(), Process.myPid(), null)));
        }
    }
}
