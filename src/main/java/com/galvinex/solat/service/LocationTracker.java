/*
 * Tracks the device position through the network provider, stores each fix and decides when a
 * subclass must resolve a fresh address for it. start registers on EventBus and may look up an
 * address for the stored location. startLocationUpdates then feeds the system's fixes into
 * onLocationChanged, and stopLocationUpdates undoes both registrations. Every fix, whether from
 * the system listener or a user's CurrentLocation event, posts a LocationHolder, passes through
 * checkLocation and only then becomes the stored last location. Subclasses do the lookup and hand
 * results to handleAddress, which saves them and posts an AddressHolder.
 */
package com.galvinex.solat.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.galvinex.solat.parytime.PrayTimeAccess;
import com.galvinex.solat.storage.GeneralStorage;

import common.GeoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AddressHolder;
import unnamed.CurrentLocation;
import unnamed.LocationHolder;
import unnamed.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class LocationTracker {

    public boolean isNotifyOnAddress() {
        return notifyOnAddress;
    }
    /**
     * Second gate, consulted only in automatic mode and only when isNotifyOnAddress is true,
     * before the stored address is replayed through onAddressLoaded.
     */
    protected abstract boolean shouldNotifyAddress();
    /**
     * Receives an address rebuilt from storage (country, last state, last zone) together with the
     * newly reported location.
     */
    protected abstract void onAddressLoaded(SimpleAddress address, Location location, Function0<Unit> finishCallback);
    /**
     * Gets the caller's finishCallback as is; on the paths that call this, checkLocation does not
     * invoke the callback itself.
     */
    protected abstract void lookForAddress(Location location, Function0<Unit> finishCallback);
    /**
     * Called just before a new lookup when an automatic fix has moved more than the distance
     * threshold.
     */
    protected abstract void resetAddress();

    private boolean notifyOnAddress;
    private boolean locating;
    /**
     * Created once in the constructor; holds the automatic flag, the located flag, the address
     * parts and the last location.
     */
    private final GeneralStorage storage;
    /**
     * Routes each system fix into onLocationChanged as a non-user change with the no-op finish
     * callback.
     */
    private final LocationListener locationListener;
    /**
     * Every use checks this for null, so if getSystemService returns null, requests and removals
     * are skipped.
     */
    private final LocationManager locationManager;
    private final Context context;

    public final Context getContext() {
        return this.context;
    }

    public final GeneralStorage getStorage() {
        return this.storage;
    }

    public final void log(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Logger.log(getClass().getSimpleName(), msg);
    }

    /**
     * Must be balanced by stopLocationUpdates, which unregisters from EventBus; while registered,
     * onLocationSelected receives CurrentLocation events.
     */
    public void start() {
        log("onCreate");
        EventBus.getDefault().register(this);
        if (!this.storage.isAddressLocated()) {
            log("on create address not located");
            Location lastKnownLocation = this.storage.getLastKnownLocation();
            if (lastKnownLocation != null) {
                // Mask bit 2 makes the helper substitute the no-op finish callback.
                lookForAddress$default(this, lastKnownLocation, null, 2, null);
            }
        }
    }

    /**
     * Sets the located flag first, so a later start skips its startup lookup.
     */
    protected final void handleAddress(SimpleAddress address) {
        Intrinsics.checkParameterIsNotNull(address, "address");
        this.storage.setAddressLocated(true);
        String country = address.getCountry();
        String state = address.getState();
        String zone = address.getZone();
        // An empty or null country keeps the previously stored one, while state and zone are
        // always overwritten, even with null.
        if (!isBlank(country)) {
            this.storage.setCountry(country);
        }
        this.storage.setAddressInfo(state, zone);
        EventBus.getDefault().post(new AddressHolder(address));
    }

    /**
     * Only null or zero length counts; a single space has length 1 and is treated as a real value.
     */
    private boolean isBlank(String value) {
        return value == null || value.length() == 0;
    }


    /**
     * Chooses whether the new location needs an address lookup, based on who changed it, the
     * automatic setting and whether prayer times are loaded.
     */
    public final void checkLocation(Location location, boolean changeFromUser, Function0<Unit> finishCallback) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(finishCallback, "finishCallback");
        boolean automatic = this.storage.getAutomatic();
        log("onChangeLocation:" + changeFromUser + "," + automatic + "," + isNotifyOnAddress() + "," + locating);
        Location lastLoc = this.storage.getLastKnownLocation();
        // A user's pick in manual mode triggers a lookup here, and the checks below still run on
        // the same call.
        if (changeFromUser && !automatic) {
            lookForAddress(location, finishCallback);
        }
        // With no current prayer times, a lookup happens in either mode.
        if (PrayTimeAccess.reader.getCurrent() == null) {
            log("no pray time found!");
            lookForAddress(location, finishCallback);
        } else if (automatic) {
            if (lastLoc != null) {
                // lastLoc is still the previous fix, because onLocationChanged stores the new one
                // only after this method returns.
                double distance = GeoUtils.haversineDistance(location.getLatitude(), location.getLongitude(), lastLoc.getLatitude(), lastLoc.getLongitude());
                log("distance: " + distance);
                // The threshold is 5000 in whatever unit haversineDistance returns: a distance of
                // 7000 resets and looks up again, while 3000 just runs finishCallback.
                if (distance > 5000) {
                    log("location change > 5000");
                    resetAddress();
                    lookForAddress(location, finishCallback);
                } else {
                    log("location change <= 5000");
                    finishCallback.invoke();
                }
            } else {
                log("previous location is null");
                lookForAddress(location, finishCallback);
            }
            // Runs in automatic mode after whichever branch above ran, replaying the stored
            // address against the new location.
            if (isNotifyOnAddress()) {
                if (shouldNotifyAddress()) {
                    log("need notify when address loaded");
                    String country = this.storage.getCountry();
                    // These checks throw if storage returns null for any address part.
                    Intrinsics.checkExpressionValueIsNotNull(country, "mGeneralStorage.country");
                    String lastKnownState = this.storage.getLastKnownState();
                    Intrinsics.checkExpressionValueIsNotNull(lastKnownState, "mGeneralStorage.lastKnownState");
                    String lastKnownZone = this.storage.getLastKnownZone();
                    Intrinsics.checkExpressionValueIsNotNull(lastKnownZone, "mGeneralStorage.lastKnownZone");
                    // Mask bit 4 makes the helper use the no-op callback.
                    onAddressLoaded$default(this, new SimpleAddress(country, lastKnownState, lastKnownZone), location, null, 4, null);
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Calls onAddressLoaded with NoOpAddressLoaded when mask bit 4 is set; a non-null last
     * argument throws UnsupportedOperationException.
     */
    public static /* synthetic */ void onAddressLoaded$default(LocationTracker tracker, SimpleAddress simpleAddress, Location location, Function0 function0, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAddressLoaded");
        }
        if ((i & 4) != 0) {
            function0 = NoOpAddressLoaded.instance;
        }
        tracker.onAddressLoaded(simpleAddress, location, function0);
    }

    /**
     * Same pattern for lookForAddress; mask bit 2 selects NoOpLookForAddress.
     */
    public static /* synthetic */ void lookForAddress$default(LocationTracker tracker, Location location, Function0 function0, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lookForAddress");
        }
        if ((i & 2) != 0) {
            function0 = NoOpLookForAddress.instance;
        }
        tracker.lookForAddress(location, function0);
    }

    /**
     * Asks the network provider for updates with zero minimum time and distance, so every fix it
     * reports reaches the listener.
     */
    public final void startLocationUpdates(Function0<Unit> finishCallback) {
        Location lastKnownLocation;
        Intrinsics.checkParameterIsNotNull(finishCallback, "finishCallback");
        // Needs fine or coarse location permission. Without it, only finishCallback runs.
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = this.locationManager;
            if (locationManager != null) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this.locationListener);
            }
            LocationManager locationManager2 = this.locationManager;
            if (locationManager2 != null) {
                lastKnownLocation = locationManager2.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else {
                lastKnownLocation = null;
            }
            Location location = lastKnownLocation;
            if (location != null) {
                log("last known location:" + location.getLatitude() + "," + location.getLongitude());
                // The cached fix is handled at once as a non-user change, and finishCallback goes
                // on into checkLocation instead of being called here.
                onLocationChanged(location, false, finishCallback);
                return;
            } else {
                finishCallback.invoke();
                return;
            }
        }
        finishCallback.invoke();
    }

    /**
     * Mask bit 1 replaces the only callback with NoOpStartLocationUpdates.
     */
    public static /* synthetic */ void startLocationUpdates$default(LocationTracker tracker, Function0 function0, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startLocationUpdates");
        }
        if ((i & 1) != 0) {
            function0 = NoOpStartLocationUpdates.instance;
        }
        tracker.startLocationUpdates(function0);
    }

    /**
     * Undoes both registrations made by start and startLocationUpdates.
     */
    public void stopLocationUpdates() {
        EventBus.getDefault().unregister(this);
        LocationManager locationManager = this.locationManager;
        if (locationManager != null) {
            locationManager.removeUpdates(this.locationListener);
        }
    }

    /**
     * Mask bit 4 selects NoOpLocationChanged; a non-null last argument throws.
     */
    public static /* synthetic */ void onLocationChanged$default(LocationTracker tracker, Location location, boolean z, Function0 function0, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLocationChanged");
        }
        if ((i & 4) != 0) {
            function0 = NoOpLocationChanged.instance;
        }
        tracker.onLocationChanged(location, z, function0);
    }


    /**
     * A failure while posting the LocationHolder is printed and swallowed, so the location check
     * and storage still run.
     */
    public final void onLocationChanged(Location location, boolean changeFromUser, Function0<Unit> finishCallback) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(finishCallback, "finishCallback");
        log("on location changed: " + location.getLatitude() + ", " + location.getLongitude());
        try {
            EventBus.getDefault().post(new LocationHolder(location));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        checkLocation(location, changeFromUser, finishCallback);
        // Saving after checkLocation keeps the distance comparison against the previous fix; the
        // changeFromUser flag is stored with it.
        this.storage.setLastKnownLocation(location, changeFromUser);
    }

    @Subscribe
    public void onLocationSelected(CurrentLocation event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        onLocationChanged$default(this, event.getLocation(), true, null, 4, null);
    }

    /**
     * Gets the system location service, creates its own storage and builds the listener; nothing
     * is registered until start and startLocationUpdates run.
     */
    public LocationTracker(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.storage = new GeneralStorage(this.context);
        this.locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Intrinsics.checkParameterIsNotNull(location, "location");
                LocationTracker.onLocationChanged$default(LocationTracker.this, location, false, null, 4, null);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Intrinsics.checkParameterIsNotNull(provider, "provider");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Intrinsics.checkParameterIsNotNull(provider, "provider");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Intrinsics.checkParameterIsNotNull(provider, "provider");
                Intrinsics.checkParameterIsNotNull(extras, "extras");
            }
        };
    }
}
