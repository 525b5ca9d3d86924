/*
 * Abstract application base that, after DefaultApplication's setup, starts third-party SDKs and
 * analytics, configures the file downloader and launches a background NTP time sync.
 * super.onCreate runs first, so the static application instance exists before any of these steps
 * use it. The time sync finishes asynchronously, after onCreate has returned.
 */
package galvinex.com.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatDelegate;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.instacart.library.truetime.TrueTime;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import csu.org.dependency.volley.DefaultApplication;

import java.net.Proxy;

import unnamed.Analytics;
import unnamed.AppStartup;

abstract public class CommonApplication extends DefaultApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppStartup.init(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        UMConfigure.init(this
                , getString(R.string.umeng_app_key)
                , "GP"
                ,MobclickAgent.EScenarioType.E_UM_NORMAL.toValue()
                , "");
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);


        Analytics.initTrackers(this);
        initNetwork();
        startTimeSync();
    }

    /**
     * Scans the running processes for this process's pid. It returns an empty string if none
     * matches.
     */
    protected String getCurrentProcessName() {
        String processName = "";
        long pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    private void startTimeSync() {
        // An AsyncTask can be executed only once, so each call creates a new task.
        TimeSyncTask task = new TimeSyncTask();
        task.execute();
    }

    private class TimeSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The NTP request runs off the main thread and its result is cached in shared
                // preferences. Any failure, including a connection timeout after 7000 ms, is only
                // printed.
                TrueTime.build()
                        .withNtpHost("time.google.com")
                        .withLoggingEnabled(false)
                        .withSharedPreferencesCache(CommonApplication.this)
                        .withConnectionTimeout(7000)
                        .initialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    private void initNetwork() {
        // Connect and read timeouts are both 15 seconds, and NO_PROXY makes downloads bypass any
        // system proxy.
        DownloadMgrInitialParams.InitCustomMaker builder = new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15 * 1000)
                                .readTimeout(15 * 1000)
                                .proxy(Proxy.NO_PROXY)
                ));
        // Downloads then use this connection creator instead of the library's default.
        FileDownloader.init(getApplicationContext(), builder);
    }
}
