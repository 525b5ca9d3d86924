/*
 * Sets app-wide values at startup after the base class's onCreate: debug mode off, the comment URL
 * as idApiUrl plus "comment/saas/api/", and the default URL as idApiUrl itself. WorkManager is
 * then set up by hand, but only in a process named for azan.
 */
package com.galvinex.saas;

import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import galvinex.com.common.AppInfo;
import galvinex.com.common.CommonApplication;

import com.galvinex.solat.common.ApiUrls;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SaaSApplication extends CommonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.debugMode = false;
        ApiUrls.commentApiUrl = ApiUrls.idApiUrl + "comment/saas/api/";
        ApiUrls.defaultApiUrl = ApiUrls.idApiUrl;
        String currentProcessName = this.getCurrentProcessName();
        Intrinsics.checkExpressionValueIsNotNull(currentProcessName, "currentProcessName");
        // The match on "azan" is case-sensitive, and other processes skip this setup. Non-debug
        // builds log only errors; debug builds log at VERBOSE.
        if (StringsKt.contains(currentProcessName, "azan", false)) {
            WorkManager.initialize(this, (new Configuration.Builder()).setMinimumLoggingLevel(!AppInfo.isDebugBuild() ? Log.ERROR : Log.VERBOSE).build());
        }

    }
}
