/*
 * Wraps a TrayPreferences module named "general_storage" at version 1, so every instance reads and
 * writes the same stored values. Each getter reads one key with a default and each setter writes
 * straight through; the object caches nothing. Text getters default to "", so an unset address or
 * topic reads as empty, never null.
 */
package com.galvinex.solat.storage;

import android.content.Context;
import android.location.Location;

import net.grandcentrix.tray.TrayPreferences;

/**
 * The app's general settings, shared by the app and the azan process: first-run flags, the last
 * known address and location, the location mode and a few markers.
 */
public class GeneralStorage extends TrayPreferences {
    public GeneralStorage(Context context) {
        super(context, "general_storage", 1);
    }

    /** True on the first call for this key only. */
    public boolean isFirstTime(String key) {
        // Reads with a default of true, then writes false, so the first call returns true and
        // every later call for the same key returns false. The "first_time:" prefix keeps these
        // keys apart from the other settings.
        boolean first = getBoolean("first_time:" + key, true);
        if (first) put("first_time:" + key, false);
        return first;
    }

    /** True on the first call only (the first run). */
    public boolean isFirstTime() {
        return isFirstTime("app");
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void onAzanNotificationPlayed() {
        put("last_azan_notification_ms", System.currentTimeMillis());
        // The count is read, incremented by one and written back, starting from 0 when it was
        // never set.
        put("azan_notification_count", getInt("azan_notification_count", 0) + 1);
    }

    public String getLastKnownState() {
        return getString("last_known_state", "");
    }

    public String getLastKnownZone() {
        return getString("last_known_zone", "");
    }

    public String getCountry() {
        return getString("country", "");
    }

    public void setCountry(String country) {
        put("country", country);
    }

    public void setAddressInfo(String state, String zone) {
        // Null parts are stored as "", the same value the getters return when nothing was stored.
        put("last_known_state", state != null ? state : "");
        put("last_known_zone", zone != null ? zone : "");
    }

    public boolean isAddressLocated() {
        return getBoolean("address_located", false);
    }

    public void setAddressLocated(boolean located) {
        put("address_located", located);
    }

    /** The stored location, or null when none was stored. */
    public Location getLastKnownLocation() {
        // Coordinates are stored as strings and parsed back to doubles here; if either one is
        // missing, the result is null.
        String lat = getString("last_known_lat", null);
        String lng = getString("last_known_lng", null);
        if (lat == null || lng == null) return null;
        Location location = new Location("stored");
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        return location;
    }

    public void setLastKnownLocation(Location location, boolean changeFromUser) {
        // A null location leaves the stored one unchanged.
        if (location == null) return;
        put("last_known_lat", String.valueOf(location.getLatitude()));
        put("last_known_lng", String.valueOf(location.getLongitude()));
        // Records whether the user set this location, next to the coordinates.
        put("location_from_user", changeFromUser);
    }

    /** Whether the location (and with it the address) is found automatically; true until the user picks a place. */
    public boolean getAutomatic() {
        return getBoolean("automatic", true);
    }

    public void setAutomatic(boolean automatic) {
        put("automatic", automatic);
    }

    public boolean isMainActivityAlive() {
        return getBoolean("main_activity_alive", false);
    }

    public void setMainActivityAlive(boolean alive) {
        put("main_activity_alive", alive);
    }

    public void updateVersionExecuted(int version) {
        put("version_executed", version);
    }

    public String getCurrentTopic(String kind) {
        // Each kind has its own "topic:" key.
        return getString("topic:" + kind, "");
    }

    public void setCurrentTopic(String kind, String topic) {
        put("topic:" + kind, topic);
    }

    public String getLastModifiedDateAzan() {
        return getString("last_modified_date_azan", "");
    }

    public void setLastModifiedDateAzan(String date) {
        put("last_modified_date_azan", date);
    }
}
