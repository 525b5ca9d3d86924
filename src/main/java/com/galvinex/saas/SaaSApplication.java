package com.galvinex.saas;

import android.content.Context;

import androidx.work.b;
import androidx.work.n;

import galvinex.com.common.AppInfo;
import galvinex.com.common.CommonApplication;

import com.galvinex.solat.common.ApiUrls;

import unnamed.yo;
import unnamed.zu;

public final class SaaSApplication extends CommonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.debugMode = false;
        // The URLs are joined with no separator, so idApiUrl must end with "/". For example,
        // "host/" becomes "host/comment/saas/api/".
        ApiUrls.commentApiUrl = ApiUrls.idApiUrl + "comment/saas/api/";
        ApiUrls.defaultApiUrl = ApiUrls.idApiUrl;
        String currentProcessName = this.getCurrentProcessName();
        yo.a(currentProcessName, "currentProcessName");
        // Application.onCreate runs once in each process, so this setup applies only to the
        // process whose name passes the "azan" check.
        if (zu.b(currentProcessName, "azan", false, 2, (Object)null)) {
            n.a((Context)this, (new b.a()).a(!AppInfo.isDebugBuild() ? 6 : 2).a());
        }

    }
}
