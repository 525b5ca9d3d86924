/*
 * Fetches prayer times for a state, zone and country or a stored location, saves the returned days
 * in the PrayTimeEntity table and posts the results or a failure on the EventBus. Every public
 * entry point and the location callbacks end up in sendPrayTimeRequest, which throttles calls and
 * sends one request through PrayTimeRepository. The response and error listeners clear requesting,
 * run the caller's finishCallback and then the one-shot cleanup hook. The throttle counters,
 * eventPosted and requesting are shared by all paths, and throttling only applies after start()
 * has built config.
 */
package com.galvinex.solat.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.support.v4.content.ContextCompat
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galvinex.solat.common.entity.PrayTimeLoadingFailedEvent
import com.galvinex.solat.home.entity.PrayTimeEntity
import com.galvinex.solat.home.entity.PrayTimeResultData
import com.galvinex.solat.parytime.AzanPlayer
import com.galvinex.solat.parytime.PrayTimeAccess
import com.galvinex.solat.parytime.PrayTimeStatusLogger
import com.galvinex.solat.storage.GeneralStorage
import common.config.SolatConfigs
import java.util.TreeSet
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import unnamed.Analytics
import unnamed.CurrentLocation
import unnamed.TimeUtils
import unnamed.PrayTimesHolder
import com.android.volley.Response
import com.android.volley.VolleyError

class PrayTimeService(context: Context): BaseLocationTracker(context) {

    /**
     * True from sending a request until its response or error arrives; shouldNotifyAddress and
     * setCleanupCallback read it.
     */
    private var requesting = false
    /**
     * Stops postLoadingFailed from posting more than once. A success also sets it, and
     * requestPrayTimeAuto and manual requests clear it again.
     */
    private var eventPosted = false
    /**
     * With retryCount, this drives the throttle in sendPrayTimeRequest; zero means the next
     * request always passes the window check.
     */
    private var lastRequestTime: Long = 0
    /**
     * Counts requests that passed the window check; a success does not lower it, only
     * resetRetryState does.
     */
    private var retryCount = 0
    /**
     * Stays null until start(), and while null sendPrayTimeRequest skips throttling entirely.
     */
    private var config: SolatConfigs? = null

    /**
     * Holds only the entries dated today from the latest successful response; being a TreeSet,
     * entries that compare equal are kept once.
     */
    protected var prayTimes: TreeSet<PrayTimeEntity> = TreeSet()

    override fun start() {
        super.start()
        // log the service creation status only once
        if (storage.isFirstTime("first_pray_time_status_report_create")) PrayTimeStatusLogger.logStatus(context, "OnServiceCreate")
        // Built after super.start(), so requests made before start() are never throttled.
        config = SolatConfigs(context)
    }

    /**
     * Without fine location permission nothing happens: no request, no event and no callback.
     */
    fun requestPrayTimeWithLastKnown() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                requestPrayTimeWithParams(storage.getLastKnownState(), storage.getLastKnownZone(), storage.getCountry(), FLAG_AUTO)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the automatic path checks location permission; the manual path always tries the stored
     * address.
     */
    fun requestPrayTime(automatic : Boolean) {
        if (automatic) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestPrayTimeAuto()
            }
        } else {
            // Re-armed as for automatic requests, so a failed manual request is reported too.
            eventPosted = false
            try {
                log("request on manual")
                requestPrayTimeWithParams(storage.getLastKnownState(), storage.getLastKnownZone(), storage.getCountry(), FLAG_MANUAL)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Prefers the stored state and zone; only when either is empty does it fall back to the stored
     * coordinates, and with neither it reports failure after a delay.
     */
    fun requestPrayTimeAuto() {
        eventPosted = false
        // automic : we first check saved stated and zone
        val lastState = storage.getLastKnownState()
        if (lastState.isNotEmpty()) {
            val lastZone = storage.getLastKnownZone()
            if (lastZone.isNotEmpty()) {
                try {
                    log("request on auto 2")
                    requestPrayTimeWithParams(storage.getLastKnownState(), storage.getLastKnownZone(), storage.getCountry(), FLAG_AUTO_RETRY)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return
            }
        }
        // if not, we fall back to the last known location
        log("try location")
        val lastKnownLocation = storage.getLastKnownLocation()
        if (lastKnownLocation != null) {
            log("on automatic")
            // Sends the coordinates with empty address text, so the request goes out with only the
            // location flag.
            lookForAddress(lastKnownLocation, {})
        } else {
            scheduleTimeout()
        }

    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     * The delayed failure is not cancelled, but if a success has set eventPosted by then, nothing
     * is posted.
     */
    private fun scheduleTimeout() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                log("cancel for timeout")
                postLoadingFailed()
            }
        }, 6000)
    }

    /**
     * Besides posting the event at most once per arming, it switches automatic mode off in
     * storage.
     */
    private fun postLoadingFailed() {
        if (!eventPosted) {
            log("post failed event")
            eventPosted = true
            storage.setAutomatic(false)
            EventBus.getDefault().post(PrayTimeLoadingFailedEvent())
        }
    }

    override fun onAddressLoaded(address: SimpleAddress, location: Location, finishCallback: () -> Unit) {
        Analytics.trackEvent(context, "guide", "address_loaded")
        AzanReport.reporter.report(context, "onAddressLoaded")
        try {
            val state = address.state
            val zone = address.zone
            val country = address.country
            // The address is saved before requesting, so later automatic requests can use state
            // and zone directly.
            storage.setAddressInfo(state, zone)
            log("request on address loaded")
            requestPrayTimeWithParams(state, zone, country, FLAG_ADDRESS, finishCallback)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun lookForAddress(location: Location, finishCallback: () -> Unit) {
        try {
            // Coordinates go straight into a prayer time request with empty state, zone and
            // country and FLAG_NONE as the caller tag.
            requestPrayTimeWithLocation(location, finishCallback)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Resetting the address here only clears the throttle, so the next request is not blocked.
     */
    override fun resetAddress() {
        resetRetryState()
    }

    override fun shouldNotifyAddress(): Boolean {
        // The address is worth announcing only when no request is in flight and the reader has no
        // current prayer time.
        return !requesting && PrayTimeAccess.reader.getCurrent() == null
    }

    @Throws(JSONException::class)
    protected fun requestPrayTimeWithLocation(location: Location, finishCallback: () -> Unit) {
        sendPrayTimeRequest("", "", "", location, FLAG_NONE, finishCallback)
    }

    @Throws(JSONException::class)
    protected fun requestPrayTimeWithParams(state: String?, zone: String?, country: String?, flag: Int, finishCallback: () -> Unit = {}) {
        // The location is always taken from storage and may be null, in which case only a
        // non-empty zone can make the request go out.
        sendPrayTimeRequest(state, zone, country, storage.getLastKnownLocation(), flag, finishCallback)
    }

    @Throws(JSONException::class)
    protected fun sendPrayTimeRequest(state: String?, zone: String?, country: String?, location: Location?, requestFlag: Int, finishCallback: () -> Unit) {
        log("trying request pray time: " + requestFlag)
        // throttle requests by the configured retry window and max retry count
        if (config != null) {
            val currentTime = System.currentTimeMillis()
            val delta = currentTime - lastRequestTime
            // The cast throws if the config value is not an Int.
            val retryWindow = config!!.get(SolatConfigs.RemoteKeys.azanFetchRetryTimeSecond, 15) as Int
            if (delta < retryWindow * 1000L) {
                log("cancel request, window too short")
                AzanReport.reporter.report(context, "WindowTooShort")
                finishCallback()
                return
            } else {
                retryCount++
                val maxRetry = config!!.get(SolatConfigs.RemoteKeys.azanFetchMaxRetry, 3) as Int
                if (retryCount > maxRetry) {
                    log("cancel request, exceeding max retry")
                    AzanReport.reporter.report(context, "ExceedMaxRetry")
                    finishCallback()
                    return
                }
                lastRequestTime = currentTime
            }
        }

        // Bit 1 marks coordinates and bit 2 address text; a location plus a non-empty zone gives
        // 3. By this point the throttle counters have already advanced, even if the zero check
        // below then drops the request.
        var flags = 0
        var loc: JSONObject? = null
        if (location != null) {
            loc = JSONObject()
            loc.put("lat", "" + location.latitude)
            loc.put("long", "" + location.longitude)
            flags = flags or FLAG_LOCATION
        }
        if (zone != null && zone.isNotEmpty()) {
            flags = flags or FLAG_ADDRESS_TEXT
        }
        if (flags == 0) {
            finishCallback()
            log("return cause param flag is 0")
            return
        }
        log("request pray time: " + requestFlag)
        // Set before the fetch so a cleanup hook added meanwhile waits for this request to end.
        requesting = true
        Analytics.trackEvent(context, "guide", "request_pray_time");
        AzanReport.reporter.report(context, "Request_" + requestFlag)
        AzanReport.reporter.report(context, "Request_Param_" + flags)
        val paramFlags = flags
        val listener = object : Response.Listener<PrayTimeResultData?> {

            override fun onResponse(data: PrayTimeResultData?) {
                log("get pray time")
                requesting = false
                // no data, return
                if (data == null) {
                    finishCallback()
                    runCleanup()
                    return
                }
                val today = TimeUtils.getCurrentDate()
                prayTimes = TreeSet()
                val address = data.address
                if (address != null) {
                    handleAddress(address)
                }
                if (data.solatTimesList != null && data.solatTimesList.isNotEmpty()) {
                    GeneralStorage(context).updateVersionExecuted(123)
                    // Every stored row is deleted before the new ones are saved, so the table
                    // holds only the latest response.
                    Delete().from(PrayTimeEntity::class.java).execute<PrayTimeEntity>()
                    // Each map is one day: the solatDate key gives the date and every other key a
                    // prayer name and its time. For example, a map with solatDate and two other
                    // keys yields two saved rows, and both join prayTimes only if the date string
                    // equals today's. Each day is saved in its own transaction, and null times are
                    // skipped.
                    for (map in data.solatTimesList) {
                        val date = map["solatDate"]
                        ActiveAndroid.beginTransaction()
                        for (solatName in map.keys) {
                            if (solatName == "solatDate")
                                continue
                            val time = map[solatName]
                            if (time != null) {
                                val entity = PrayTimeEntity(date, solatName, time)
                                entity.save()
                                if (date != null && date == today) {
                                    prayTimes.add(entity)
                                }
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful()
                        ActiveAndroid.endTransaction()
                    }
                    // Marks the result as delivered so a pending timeout or later failure posts no
                    // failure event.
                    eventPosted = true
                    log("post event")

                    Analytics.trackEvent(context, "guide", "pray_time_found");
                    AzanReport.reporter.report(context, "Found_Flag_" + requestFlag + "," + paramFlags)
                    // The posted set can be empty when no day in the response matches today's
                    // date.
                    EventBus.getDefault().post(PrayTimesHolder(prayTimes))
                    log(data.solatTimesList.toString())
                    reportPrayTimeSucceeded()
                    notifyPrayTime()
                } else {
                    log("cancel for no pray time")
                    AzanReport.reporter.report(context, "PrayTimeEmpty-" + data.status)
                    Analytics.trackEvent(context, "guide", "pray_time_failed")
                    AzanReport.reporter.report(context, "Failed_Flag_" + requestFlag + "," + paramFlags)
                    // An empty list counts as a failure: the event is posted once and automatic
                    // mode is turned off.
                    postLoadingFailed()
                }
                // Both the success and empty branches run the caller's callback first and then the
                // cleanup hook.
                finishCallback()
                runCleanup()
            }
        }
        val repository = PrayTimeRepository()
        // State and country must be non-null here; a null throws before anything is fetched.
        repository.fetchPrayTimes(state!!, zone, country!!, location, listener, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                requesting = false
                // Shares its first-report key with reportPrayTimeSucceeded, so only the very first
                // outcome, success or error, is logged. A network error posts no failure event.
                if (storage.getBoolean("first_pray_time_status_reported", true)) {
                    storage.putBoolean("first_pray_time_status_reported", false)
                    PrayTimeStatusLogger.logStatus(context, "GetPrayTimeFailed")
                }
                finishCallback()
                runCleanup()
            }
        })
    }

    private fun notifyPrayTime() {
        log("notifyPrayTime")
        // Passes the reader's current entry to AzanPlayer; nothing happens when there is none.
        val first = PrayTimeAccess.reader.getCurrent(false)
        if (first != null) {
            AzanPlayer.getInstance(context).onJobTriggered(context, first)
        }

    }

    private fun reportPrayTimeSucceeded() {
        if (storage.getBoolean("first_pray_time_status_reported", true)) {
            storage.putBoolean("first_pray_time_status_reported", false)
            PrayTimeStatusLogger.logStatus(context, "GetPrayTimeSucceed")
            if (storage.isMainActivityAlive()) {
                PrayTimeStatusLogger.logStatus(context, "GetPrayTimeSucceedOnMainAlive")
            } else {
                PrayTimeStatusLogger.logStatus(context, "GetPrayTimeSucceedOnMainDestroyed")
            }
        } else if (storage.isFirstTime("first_pray_time_get_after_failure")) {
            PrayTimeStatusLogger.logStatus(context, "GetPrayTimeSucceedAfterFailed")
        }
    }

    override fun onLocationSelected(event: CurrentLocation) {
        super.onLocationSelected(event)
        // Choosing a location clears the throttle so the request for it is not dropped.
        resetRetryState()
    }

    /**
     * Asks for prayer times with the stored address and location; finishCallback runs when the
     * request ends, or at once when there is nothing to ask.
     */
    fun requestPrayTimeWithCallback(finishCallback: () -> Unit) {
        // Uses FLAG_FALLBACK as the caller tag. On JSONException the callback still runs, which
        // the other entry points do not do.
        try {
            requestPrayTimeWithParams(storage.getLastKnownState(), storage.getLastKnownZone(), storage.getCountry(), FLAG_FALLBACK, finishCallback)
        } catch (e: JSONException) {
            e.printStackTrace()
            finishCallback()
        }
    }

    /**
     * Holds at most one hook; setting a new one replaces the old without running it.
     */
    private var cleanup: (() -> Unit)? = null

    /** Sets the hook run once the request in flight ends; it runs at once when none is in flight. */
    fun setCleanupCallback(callback: () -> Unit) {
        cleanup = callback
        if (!requesting) runCleanup()
    }

    private fun runCleanup() {
        // Clearing the field before calling means each hook runs at most once, even though both
        // listeners and setCleanupCallback call this.
        val callback = cleanup ?: return
        cleanup = null
        callback()
    }

    fun resetRetryState() {
        log("reset retry")
        // Zero makes the next delta larger than any window.
        lastRequestTime = 0
        retryCount = 0
    }

    override fun stopLocationUpdates() {
        super.stopLocationUpdates()
        // Reports whether any prayer time rows exist at all, whatever their date.
        if (hasStoredPrayTimes()) {
            PrayTimeStatusLogger.logStatus(context, "HasPrayTimeOnServiceDestroy")
        } else {
            PrayTimeStatusLogger.logStatus(context, "NoPrayTimeOnServiceDestroy")
        }
    }

    private fun hasStoredPrayTimes(): Boolean {
        return Select().from(PrayTimeEntity::class.java).exists()
    }

    companion object {

        /**
         * FLAG_LOCATION and FLAG_ADDRESS_TEXT are bits combined into the request parameters.
         * FLAG_NONE and FLAG_AUTO to FLAG_MANUAL tag the caller in reports. The two sets share
         * values and are told apart only by the report key they go into.
         */
        private val FLAG_NONE = 0
        private val FLAG_LOCATION = 1
        private val FLAG_ADDRESS_TEXT = 2
        private val FLAG_AUTO = 1
        private val FLAG_AUTO_RETRY = 2
        private val FLAG_ADDRESS = 3
        private val FLAG_FALLBACK = 4
        private val FLAG_MANUAL = 5
    }

}
