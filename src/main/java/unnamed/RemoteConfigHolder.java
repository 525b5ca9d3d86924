/*
 * Wraps Firebase Remote Config behind one shared holder obtained through Companion.getInstance.
 * The first value read runs ensureRemoteConfig. It takes the Firebase instance, sets developer
 * mode by build type, installs the XML defaults and starts a fetch, and a successful fetch is then
 * activated for later reads. The static strings are config key names for getStringValue,
 * getBooleanValue and getIntValue. Reads fall back to "", false or 0 when there is no config
 * object.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import galvinex.com.common.AppInfo;
import galvinex.com.common.R;

public final class RemoteConfigHolder {
    /**
     * Remote config key names, passed as the key argument of the get*Value methods.
     */
    private static final String goPremiumLayoutKey = "go_premium_layout";

    private static final String postcardPermissionTitleKey = "title_postcard_permission_in";

    private static final String postcardPermissionContentKey = "content_postcard_permission_in";

    private static final String postcardPermissionImageKey = "image_postcard_permission_in";

    private static final String quranOfflineDownloadMethodKey = "display_quran_offline_download_method";

    private static final String postcardOnPermissionGrantedKey = "display_postcard_on_permission_granted";

    private static final String availableOfflineQuranLangsKey = "available_offline_quran_langs";

    private static final String quranOfflineFileBaseUrlKey = "quran_offline_file_base_url";

    private static final String shareToMgStrategyKey = "share_to_mg_strategy";

    private static final String home4DisplayStrategyKey = "home_4_display_strategy";

    /**
     * Non-final key names, assigned in the static block and exposed through static and Companion
     * getters.
     */
    private static String popupSplashKeys;

    private static String displayPopupWindow;

    private static String adAgent;

    private static final String adAgentHomeBannerKey = "ad_agent_home_banner";

    private static final String adAgentTerminalBannerKey = "ad_agent_terminal_banner";

    private static String adAgentNewsBanner;

    private static final String adAgentNewsListKey = "ad_agent_news_list";

    private static final String adAgentInterstitialKey = "ad_agent_interstitial";

    private static final String adAgentInterstitialHomeKey = "ad_agent_interstitial_home";

    private static String adAgentInterstitialPoll;

    private static final String adAgentGcardShareKey = "ad_agent_gcard_share";

    private static final String adPositionNewsListKey = "ad_position_news_list";

    private static String adAgentPrayTime;

    private static final String adSlotAiub = "aiub";

    private static final String adSlotAihb = "aihb";

    private static final String adSlotAinl = "ainl";

    private static final String adSlotAind = "aind";

    private static final String adSlotAiui = "aiui";

    private static final String adSlotAihi = "aihi";

    private static final String adSlotAbp1 = "abp1";

    private static final String adSlotAbp2 = "abp2";

    private static final String adSlotAbp3 = "abp3";

    private static final String adSlotAbp4 = "abp4";

    private static final String adSlotAbp5 = "abp5";

    private static final String adSlotAbp6 = "abp6";

    private static final String adSlotAbp7 = "abp7";

    private static final String adSlotAipr = "aipr";

    private static final String adSlotAbgs = "abgs";

    private static final String goToSharePageKey = "go_to_share_page";

    private static String forceAzanAlarm;
    /**
     * Cache age in seconds passed to fetch: 3600, one hour, from the static block. Debug builds
     * pass 0 instead.
     */
    private static long fetchIntervalSeconds;
    private static RemoteConfigHolder instance;
    /**
     * Null until the first ensureRemoteConfig call, then reused for every read.
     */
    private FirebaseRemoteConfig remoteConfig;
    public static final Companion Companion;

    public static final String getPopupSplashKeys() {
        return popupSplashKeys;
    }

    /**
     * Static accessor the anonymous fetch listener uses to reach this holder's remoteConfig.
     */
    public static final FirebaseRemoteConfig getRemoteConfig(final RemoteConfigHolder remoteConfigHolder) {
        return remoteConfigHolder.remoteConfig;
    }

    public static final String getDisplayPopupWindow() {
        return displayPopupWindow;
    }

    public static final void setInstance(final RemoteConfigHolder instance) {
        RemoteConfigHolder.instance = instance;
    }

    public static final String getAdAgent() {
        return adAgent;
    }

    public static final String getAdAgentNewsBanner() {
        return adAgentNewsBanner;
    }

    public static final String getAdAgentInterstitialPoll() {
        return adAgentInterstitialPoll;
    }

    public static final String getAdAgentPrayTime() {
        return adAgentPrayTime;
    }

    public static final String getForceAzanAlarm() {
        return forceAzanAlarm;
    }

    public static final RemoteConfigHolder getInstance() {
        return instance;
    }

    /**
     * Does its work on the first call only; later calls return the stored object, so one holder
     * fetches once. Each step checks for null separately.
     */
    private final FirebaseRemoteConfig ensureRemoteConfig() {
        if (this.remoteConfig == null) {
            // Read once and used both for developer mode and for the cache age passed to fetch.
            final boolean debugBuild = AppInfo.isDebugBuild();
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            if (this.remoteConfig != null) {
                this.remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(debugBuild).build());
            }
            if (this.remoteConfig != null) {
                // The XML defaults answer reads until fetched values are activated, and for keys
                // the server does not send.
                this.remoteConfig.setDefaults(R.xml.remote_config_defaults);
            }
            if (this.remoteConfig != null) {
                // Debug builds fetch without a cache interval
                final Task<Void> fetchTask = this.remoteConfig.fetch(debugBuild ? 0L : RemoteConfigHolder.fetchIntervalSeconds);
                if (fetchTask != null) {
                    // The fetch is asynchronous and this method returns at once, so the read that
                    // started it gets defaults or earlier activated values.
                    fetchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public final void onComplete(final Task<Void> task) {
                            // A failed fetch is ignored, and the values already active stay in
                            // use.
                            if (task.isSuccessful()) {
                                final FirebaseRemoteConfig config = RemoteConfigHolder.getRemoteConfig(RemoteConfigHolder.this);
                                if (config != null) {
                                    config.activateFetched();
                                }
                            }
                        }
                    });
                }
            }
        }
        return this.remoteConfig;
    }

    /**
     * A null config and a null string from the library both become "", so callers never get null.
     * Each read is logged with its key and value.
     */
    public final String getStringValue(final String key) {
        final FirebaseRemoteConfig config = this.ensureRemoteConfig();
        String value;
        if (config == null || (value = config.getString(key)) == null) {
            value = "";
        }
        Logger.log("RemoteConfig", "getStrinng: " + key + "->" + value);
        return value;
    }

    public final boolean getBooleanValue(final String key) {
        final FirebaseRemoteConfig config = this.ensureRemoteConfig();
        // False when there is no config object.
        return config != null && config.getBoolean(key);
    }

    /**
     * The long from the library is cast to int, so out-of-range values wrap: 4294967297 becomes 1.
     * Returns 0 when there is no config; each read is logged.
     */
    public final int getIntValue(final String key) {
        final FirebaseRemoteConfig config = this.ensureRemoteConfig();
        long n;
        if (config != null) {
            n = config.getLong(key);

        }
        else {
            n = 0L;
        }
        Logger.log("RemoteConfig", "getInt: " + key + "->" + n);
        return (int)n;
    }

    static {
        // Creates the Companion, then sets the non-final key names and the one-hour fetch
        // interval.
        Companion = new Companion();
        RemoteConfigHolder.popupSplashKeys = "popup_splash_keys";
        RemoteConfigHolder.displayPopupWindow = "display_popup_window";
        RemoteConfigHolder.adAgent = "ad_agent";
        RemoteConfigHolder.adAgentNewsBanner = "ad_agent_news_banner";
        RemoteConfigHolder.adAgentInterstitialPoll = "ad_agent_interstitial_poll";
        RemoteConfigHolder.adAgentPrayTime = "ad_agent_pray_time";
        RemoteConfigHolder.forceAzanAlarm = "force_azan_alarm";
        RemoteConfigHolder.fetchIntervalSeconds = 3600L;
    }

    public RemoteConfigHolder() {
    }

    public static final class Companion
    {
        public final String getPopupSplashKeys() {
            return RemoteConfigHolder.getPopupSplashKeys();
        }

        public final String getDisplayPopupWindow() {
            return RemoteConfigHolder.getDisplayPopupWindow();
        }

        public final String getAdAgent() {
            return RemoteConfigHolder.getAdAgent();
        }

        public final String getAdAgentNewsBanner() {
            return RemoteConfigHolder.getAdAgentNewsBanner();
        }

        public final String getAdAgentInterstitialPoll() {
            return RemoteConfigHolder.getAdAgentInterstitialPoll();
        }

        public final String getAdAgentPrayTime() {
            return RemoteConfigHolder.getAdAgentPrayTime();
        }

        public final String getForceAzanAlarm() {
            return RemoteConfigHolder.getForceAzanAlarm();
        }

        /** Key of the prayer keys whose azan opens the splash screen. */
        public final String getAzanSplashKey() {
            return "azan_splash_keys";
        }

        /**
         * Creates the shared holder on the first call and returns the same one after that.
         * Firebase is only touched later, by the first value read.
         */
        public final RemoteConfigHolder getInstance() {
            if (RemoteConfigHolder.getInstance() == null) {
                RemoteConfigHolder.setInstance(new RemoteConfigHolder());
            }
            return RemoteConfigHolder.getInstance();
        }

        private Companion() {
        }
    }
}
