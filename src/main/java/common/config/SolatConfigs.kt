/*
 * Keeps remotely delivered config values in the private SharedPreferences file
 * "solat-remote-config-v2" and reads them back with typed defaults. put turns each incoming String
 * into a Long, Boolean or String, or, for a percentage such as "25%", into a Boolean rolled once
 * per distinct value. doGet and get choose the SharedPreferences getter from the runtime type of
 * the default, so a value must be read with a default of the type it was stored as, or the default
 * comes back. isAdEnabled maps an integer position through adSwitchKeys to one of these Boolean
 * switches.
 */
package common.config

import android.content.Context
import android.content.SharedPreferences
import csu.org.dependency.volley.DefaultApplication
import java.util.Random
import unnamed.Logger

class SolatConfigs(val context: Context) {

    /**
     * Key names for the remote values; where a key carries a time span, its unit is in the last
     * segment of the name (minutes, hour, day, second, millisecond).
     */
    class RemoteKeys {

        companion object {

            // ads
            val interstitialNormalEnable = "ads.interstitial.normal.enable"
            private val interstitialNormalGapMinutes = "ads.interstitial.normal.gaps.minutes"

            private val interstitialExitEnable = "ads.interstitial.exit.enable"
            private val interstitialExitGapMinutes = "ads.interstitial.exit.gaps.minutes"

            val interstitialExitNewsEnable = "ads.interstitial.exit.news.enable"
            private val interstitialExitNewsGapMinutes = "ads.interstitial.exit.news.gaps.minutes"
            val interstitialExitQuranEnable = "ads.interstitial.exit.quran.enable"
            private val interstitialExitQuranGapMinutes = "ads.interstitial.exit.quran.gaps.minutes"

            private val interstitialUniversalEnable = "ads.interstitial.universal.enable"
            private val interstitialUniversalGapMinutes = "ads.interstitial.universal.gaps.minutes"

            private val interstitialBannerEnable = "ads.interstitial.banner.enable"

            private val bannerTelcomselType = "ads.banner.telcomsel.type"
            private val bannerTelcomselTimeoutMillis = "ads.banner.telcomsel.timeout.millisecond"

            private val allAdsEnable = "ads.all.enable"
            val newsEnable = "news.enable"

            val postsListAdsEnable = "ads.posts.list.enable"
            val postsDetailAdsEnable = "ads.posts.detail.enable"

            val prayerTimeBannerEnable = "ads.banner.prayer-time.enable"
            val prayerTimeSettingBannerEnable = "ads.banner.prayer-time.setting.enable"
            val quranListBannerEnable = "ads.banner.quran.list.enable"
            val tasbihBannerEnable = "ads.banner.tasbih.enable"
            val qiblatBannerEnable = "ads.banner.qiblat.enable"

            // locker
            private val lockerBannerEnable = "locker.banner.enable"
            private val lockerBannerLinkUrl = "locker.banner.link.url"
            private val lockerBannerIconUrl = "locker.banner.icon.url"
            private val lockerBannerImageUrl = "locker.banner.image.url"

            private val quranDetailUseProxy = "quran.detail.use-proxy"
            private val quranDetailCertificationShow = "quran.detail.certification.show"

            // rate us
            private val rateUsShowInitGapHour = "rateUs.show.init.gap.hour"
            private val rateUsShowDisplayGapHour = "rateUs.show.display.gap.hour"
            private val rateUsAfterFeedbackGapDay = "rateUs.after-feedback-clicked.gap.day"
            private val rateUsAfterClosedGapDay = "rateUs.after-closed.gap.day"
            private val rateUsDisplayGapSecond = "rateUs.display.gap.second"

            private val feedbackEnable = "feedback.enable"

            private val azanPopupEnable = "b.azan.popup.enable"

            private val azanPulling = "b.azan.pulling"

            private val azanMethod = "azan.method"

            val azanWindowPeriod = "azan.window.period"

            // azan fetch
            private val azanFetchLoadAddress = "azan.fetch.load.address"
            val ninetyNineNameUrl = "99name.url"

            private val remoteConfigIntervalHour = "remote.config.interval.hour"

            val azanFetchMaxRetry = "azan.fetch.max.retry"

            val azanFetchRetryTimeSecond = "azan.fetch.retry.time.second"

            val popupTimeout = "azan.popup.timeout.second"

            private val azanStrategyDestroyOnExit = "azan.strategy.destroy.on.exit"

            private val globalForceUseHttp = "global.force.use.http"

            private val activitiesReportMaxSize = "activities.report.max.size"

            private val pushReportMaxSize = "push.report.max.size"

            private val premiumDialogShowGapHour = "premium.dialog.show.gap.hour"
            private val postsPresetLanguageV2 = "posts.preset.language.v2"

            private val premiumPostShowGapHour = "premium.post.show.gap.hour"

            private val splashTimeMs = "splash.time.ms"

            private val premiumPostBannerImgEn = "premium.post.banner.img.en"
            private val premiumPostBannerImgId = "premium.post.banner.img.id"
            private val premiumPostBannerImgMs = "premium.post.banner.img.ms"

            private val validateSubFromServer = "b.validate.sub.from.server"

            private val arrangePostByViews = "b.arrange.post.by.views"
            private val pinnedPostMaxDisplayInt = "pinned.post.max.display.int"

            private val postcardDisplayInFeedEnable = "b.postcard.display.in.feed.enable"
            private val displayPostcardNoPermission ="b.display.postcard.no.permission"
        }
    }

    // switch keys looked up by position in isAdEnabled
    val adSwitchKeys = arrayOf(

        RemoteKeys.tasbihBannerEnable,
        RemoteKeys.postsListAdsEnable,
        RemoteKeys.postsDetailAdsEnable,
        RemoteKeys.qiblatBannerEnable,
        RemoteKeys.prayerTimeBannerEnable,
        "zakat",
        "calendar",
        "gcard",
        RemoteKeys.interstitialNormalEnable,

        RemoteKeys.prayerTimeSettingBannerEnable,
        "new",
        "home",

        RemoteKeys.quranListBannerEnable,
        RemoteKeys.postsListAdsEnable,
        RemoteKeys.interstitialExitQuranEnable,
        RemoteKeys.interstitialExitNewsEnable
    )

    /**
     * Every read and write in this class goes through this one file, so put and get share state
     * only through it.
     */
    val preferences: SharedPreferences =
        context.getSharedPreferences("solat-remote-config-v2",
            Context.MODE_PRIVATE)

    /**
     * With no context given, DefaultApplication.getInstance() is used as the context.
     */
    constructor() : this(DefaultApplication.getInstance())

    /**
     * The key is absent → true, since the default is true; a position outside adSwitchKeys throws
     * inside the try and gives false. A key whose stored value is not a Boolean also gives true,
     * because get catches the read failure and returns the default.
     */
    fun isAdEnabled(position: Int): Boolean {
        return try {
            get(adSwitchKeys[position], true) as Boolean
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Only String, Long and Boolean values are written; a value of any other type, such as Int, is
     * ignored.
     */
    fun put(key: String, value: Any) {

        val editor = preferences.edit()

        if (value is String) {
            Logger.log("SolatConfig", "kv, $key, $value")

            // The last percentage string for a key is kept under "float" + key, so the roll below
            // is not repeated while the remote value stays the same.
            val keyFloat = "float$key"
            // The length limit of 4 lets through "0%" to "100%" but not longer strings that end in
            // "%".
            if (value.endsWith("%") && value.length <= 4) {
                try {
                    val percent = Integer.parseInt(value.replace("%", ""))
                    val rolledBefore = preferences.contains(keyFloat)
                    val saved = preferences.getString(keyFloat, "")
                    Logger.log("SolatConfig", "values: $rolledBefore, $value, $saved")
                    // A new roll happens only on the first percentage for this key or when the
                    // percentage changes, so each install keeps a stable on/off result for a given
                    // rollout value.
                    if (!rolledBefore || value != saved) {

                        val random = Math.abs(Random().nextInt())
                        // Example: for "25%" with random 1234567, 1234567 % 100 = 67, and 67 < 25
                        // is false, so the switch is stored as false. About percent out of 100
                        // installs get true.
                        val enabled = random % 100 < percent // 10 for 10%
                        Logger.log("SolatConfig", "random: $random, $percent, $enabled")

                        editor.putString(keyFloat, value)
                                .putBoolean(key, enabled)
                                .apply()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A percentage text that does not parse as an integer, such as "ab%", is kept
                    // as the plain String.
                    editor.putString(key, value).apply()
                }

            } else {
                try {
                    // Numbers are always stored as Long; Int reads in doGet and get use getLong
                    // and narrow, so "30" can be read with an Int or a Long default.
                    editor.putLong(key, java.lang.Long.parseLong(value)).apply()
                } catch (e: Exception) {
                    // Booleans are matched without regard to case, so "TRUE" and "False" become
                    // Booleans. Any other text is kept as a String.
                    if (value.equals("true", ignoreCase = true)
                        || value.equals("false", ignoreCase = true)) {
                        editor.putBoolean(key, java.lang.Boolean.parseBoolean(value)).apply()

                    } else {
                        try {
                            editor.putString(key, value).apply()
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }

                    }
                }

            }
        }

        if (value is Long) {
            editor.putLong(key, value).apply()
        }

        if (value is Boolean) {
            editor.putBoolean(key, value).apply()
        }

    }

    /**
     * Works like get but returns T. A stored value of another type makes the SharedPreferences
     * getter throw ClassCastException, which is caught, so the default is returned. A default of a
     * type not handled here, such as Float, is returned without reading.
     */
    fun <T> doGet(key: String, defaultValue: T): T {
        try {
            if (defaultValue is String) {
                @Suppress("UNCHECKED_CAST")
                return preferences.getString(key, defaultValue) as T
            } else if (defaultValue is Int) {
                @Suppress("UNCHECKED_CAST")
                return preferences.getLong(key, defaultValue.toLong()).toInt() as T
            } else if (defaultValue is Long) {
                @Suppress("UNCHECKED_CAST")
                return preferences.getLong(key, defaultValue) as T

            } else if (defaultValue is Boolean) {
                @Suppress("UNCHECKED_CAST")
                return preferences.getBoolean(key, defaultValue) as T
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return defaultValue
    }

    /**
     * Returns Any, so callers cast, as isAdEnabled does. A null default reaches the !! below and
     * throws NullPointerException. An unhandled type or a type mismatch returns the default.
     */
    operator fun <T> get(key: String, defaultValue: T): Any {

        try {
            if (defaultValue is String) {
                return preferences.getString(key, defaultValue)
            } else if (defaultValue is Int) {
                return preferences.getLong(key, defaultValue.toLong()).toInt()
            } else if (defaultValue is Long) {
                return preferences.getLong(key, defaultValue)
            } else if (defaultValue is Boolean) {
                return preferences.getBoolean(key, defaultValue)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return defaultValue!!
    }

}
