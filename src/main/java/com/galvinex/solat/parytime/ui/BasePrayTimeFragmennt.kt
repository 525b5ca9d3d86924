/*
 * Base for screens that show the current pray time. It inflates the subclass layout, starts
 * `PrayTimeService` and shows the stored current pray time, refreshing it at every minute
 * boundary. If nothing is stored yet, it goes through the location permission, asks the service
 * for pray times and shows a progress dialog. After 6 seconds that dialog falls back to an alert
 * that sends the user to pick a place. EventBus subscribers handle permission requests, sound
 * events and loading failures. Subclasses supply `layoutResId` and `showPrayTime` and may override
 * `onPrayTimeUpdate`, which `startPeriodicUpdate` calls every second.
 */
package com.galvinex.solat.parytime.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.activeandroid.query.Select
import com.galvinex.praytime.R
import com.galvinex.solat.common.entity.PrayTimeLoadingFailedEvent
import com.galvinex.solat.home.entity.PrayTimeEntity
import com.galvinex.solat.parytime.PrayTimeAccess
import com.galvinex.solat.parytime.PraySoundEvent
import com.galvinex.solat.parytime.PraySoundPreferences
import com.galvinex.solat.place.PlaceFragment
import com.galvinex.solat.service.PrayTimeService
import com.galvinex.solat.service.startLocationUpdates
import com.galvinex.solat.storage.GeneralStorage

import java.util.Calendar
import java.util.TreeSet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import unnamed.LocationReadyEvent
import unnamed.PermissionDeniedEvent
import unnamed.PermissionRequestEvent

abstract class BasePrayTimeFragmennt : BaseQiblatFragment() {

  abstract val layoutResId: Int

  override fun onCreateView(
      inflater: LayoutInflater?,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater?.inflate(layoutResId, container, false)
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

    super.onViewCreated(view, savedInstanceState)
    praySoundStorage = PraySoundPreferences(context)
    generalStorage = GeneralStorage(context)
    // The service comes first: loading and the per-minute refresh send their requests through it.
    initService()
    // `tryLoadPrayTime` reports whether a current pray time exists. Only when none does does the
    // permission flow start a network load. Otherwise the permission is just recorded in the flag.
    if (!tryLoadPrayTime()) {
      checkLocationPermission()
    } else {
      if (ContextCompat.checkSelfPermission(
              activity!!,
              Manifest.permission.ACCESS_FINE_LOCATION
          ) == PackageManager.PERMISSION_GRANTED
      ) {
        hasLocationPermission = true
      }
    }
  }

  lateinit var praySoundStorage: PraySoundPreferences
  lateinit var generalStorage: GeneralStorage

  override fun onDestroyView() {
    super.onDestroyView()
    prayTimeService?.stopLocationUpdates()
  }

  var prayTimeService: PrayTimeService? = null

  private fun initService() {
    prayTimeService = PrayTimeService(context!!)
    prayTimeService!!.start()
    prayTimeService!!.startLocationUpdates()
  }

  @Subscribe
  fun onRequestPermissionEvent(event: PermissionRequestEvent) {
    checkLocationPermission()
  }

  /**
   * When the permission is already granted, loading starts at once. Otherwise the answer arrives
   * in `onRequestPermissionsResult` under `permissionRequestCode`.
   */
  fun checkLocationPermission() {
    if (ContextCompat.checkSelfPermission(
            activity!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    ) {
      requestPermissions(
          arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
          permissionRequestCode
      )
    } else {
      loadPrayTimes()
    }
  }

  private var hasLocationPermission = false
  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == permissionRequestCode) {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.isNotEmpty()
          && grantResults[0] == PackageManager.PERMISSION_GRANTED
      ) {
        loadPrayTimes()
      } else {
        // Without location the user has to pick a place manually.
        EventBus.getDefault().post(PermissionDeniedEvent())
        Toast.makeText(context, R.string.permissionn_denied, Toast.LENGTH_LONG).show()

        openPlaceFragment()
      }
    }
  }

  private fun loadPrayTimes() {
    // `LocationReadyEvent` is posted before the network check, so subscribers get it even when the
    // device is offline.
    EventBus.getDefault().post(LocationReadyEvent())

    checkNetworkAndLoad()
  }

  private fun checkNetworkAndLoad() {

    val connectivityManager =
      context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Only the presence of an active network is checked, not whether it is connected. With no
    // network, a toast is shown and nothing is requested.
    if (connectivityManager.activeNetworkInfo != null) {
      prayTimeService?.resetRetryState()
      prayTimeService?.startLocationUpdates()
      prayTimeService?.requestPrayTime(true)
      showTimeoutDialog()
    } else {
      Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
    }
  }

  private fun showTimeoutDialog() {
    showCancellableProgressBar()
    // After 6000 ms the progress dialog is checked. If it has already been dismissed, nothing
    // happens. If it is still showing, it is dismissed, and only when the `PrayTimeEntity` table
    // is empty does an alert offer manual place selection.
    Handler().postDelayed(object : Runnable {
      override fun run() {
        if (isDestroyed) {
          return
        }
        if (dialog?.isShowing == true) {
          dialog?.dismiss()

          if (!Select().from(PrayTimeEntity::class.java).exists()) {
            // Set to true whenever the timeout alert is shown.
            progressShown = true
            alertDialog = AlertDialog.Builder(context!!, R.style.MGDialog)
                .setTitle(R.string.location_failed_title)
                .setMessage(R.string.location_failed_message)
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                  override fun onClick(dialogInterface: DialogInterface, which: Int) {
                    openPlaceFragment()
                    dialogInterface.dismiss()
                  }
                })
                .show()
          }
        }
      }
    }, 6000)
  }

  var progressShown: Boolean = false
  var alertDialog: AlertDialog? = null

  // Shows the current pray time right away, then refreshes it at the start of every minute
  open fun tryLoadPrayTime(): Boolean {
    val handler = Handler()
    object : Runnable {
      override fun run() {
        if (isDestroyed) {
          return
        }

        // With no current entry, nothing is displayed and the service retries using the last known
        // location. The next tick is still scheduled.
        val entity = PrayTimeAccess.reader.getCurrent()
        if (entity == null) {
          log("get no pray time")
            // if entity == null, try request again
            prayTimeService?.requestPrayTimeWithLastKnown()
        } else {
          val today = PrayTimeAccess.reader.getToday()
          displayTime(entity, today)
        }

        // Example: at 10:15:42.300, adding one minute gives 10:16:42.300, and zeroing seconds
        // gives 10:16:00.300. The milliseconds are kept, so the delay is about 18000 ms and the
        // next run lands just after the minute turns. A non-positive delay ends the loop.
        val cal = Calendar.getInstance()
        cal.add(Calendar.MINUTE, 1)
        cal.set(Calendar.SECOND, 0)
        val left = cal.timeInMillis - System.currentTimeMillis()
        log("delay: $left")
        if (left > 0) {
          handler.postDelayed(this, left)
        }
      }
    }.run()
    // The first run is synchronous, so `displayTime` has already set `currentPrayTime` by now
    // whenever a current entry was found.
    return currentPrayTime != null
  }

  /**
   * The same code is matched in `onRequestPermissionsResult` to recognise the answer to this
   * request.
   */
  private val permissionRequestCode = 1

  private fun openPlaceFragment() {
    PlaceFragment.start(context)
  }

  var currentPrayTime: PrayTimeEntity? = null

  @Subscribe
  open fun onPraySoundEvent(event: PraySoundEvent) {
    // Redraws with `isTest` set to true. It does nothing until a pray time has been displayed
    // once.
    currentPrayTime?.let { displayTime(it, PrayTimeAccess.reader.getToday(), true) }
  }

  @Subscribe
  fun onPrayTimeFailedEvent(event: PrayTimeLoadingFailedEvent) {
    log("get pray time failed")
    // EventBus delivers on the posting thread by default, so the UI work is moved to the main
    // thread here.
    activity!!.runOnUiThread(object : Runnable {
      override fun run() {
        dismissProgressDialog()

        AlertDialog.Builder(activity!!)
            .setTitle(R.string.location_failed_title)
            .setMessage(R.string.location_failed_message)
            .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
              override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                openPlaceFragment()
              }
            })
            .show()

      }
    })

  }

  fun displayTime(
      current: PrayTimeEntity,
      allPrayTime: TreeSet<PrayTimeEntity>?,
      isTest: Boolean = false
  ) {
    // The cached entry is what sound events and the periodic update reuse later.
    this.currentPrayTime = current
    showPrayTime(current, allPrayTime, isTest)
  }

  abstract fun showPrayTime(
      prayTimeEntity: PrayTimeEntity,
      allPrayTime: TreeSet<PrayTimeEntity>?,
      isTest: Boolean
  )

  /**
   * Ticks every 1000 ms until the fragment is destroyed. Each call starts its own independent
   * loop.
   */
  fun startPeriodicUpdate() {
    val handler = Handler()
    handler.postDelayed(object : Runnable {
      override fun run() {
        if (isDestroyed) {
          return
        }

        currentPrayTime?.let {
          onPrayTimeUpdate(it)
        }
        handler.postDelayed(this, 1000L)
      }
    }, 1000)
  }

  open fun onPrayTimeUpdate(prayTime: PrayTimeEntity) {

  }
}
