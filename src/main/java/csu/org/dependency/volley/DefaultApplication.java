package csu.org.dependency.volley;

import android.support.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;

public class DefaultApplication extends MultiDexApplication {
    /**
     * The Constant TAG.
     */
    public static final String TAG = "DefaultApplication";

    /**
     * The instance.
     */
    private static DefaultApplication instance;

    /**
     * Gets the single instance of DefaultApplication.
     *
     * @return single instance of DefaultApplication
     */
    public static synchronized DefaultApplication getInstance() {
        return instance;
    }

    public DefaultApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line runs, so AppInfo and other static helpers
        // must not be called before onCreate.
        instance = this;
        ActiveAndroid.initialize(this);
    }


    public void onEvent(Object obj) {

    }

}
