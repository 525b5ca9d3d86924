/*
 * Keeps per-user event flags (going, interested, reminded and followed) as booleans in the private
 * "events" SharedPreferences, under keys of prefix plus event id. Each flip method reads the
 * current flag, inverts it, writes it back and returns the new value. Marking going also saves the
 * event to the ActiveAndroid table, so getEvent can load it by id later, and posts a GoingEvent on
 * the default EventBus.
 */
package com.galvinex.saas.entities.list;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.query.Select;
import com.galvinex.saas.entities.event.Stats;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class EventCollection {
    private final SharedPreferences sp;

    public final SharedPreferences getSp() {
        return this.sp;
    }

    public final void going(EventItem event, boolean going) {
        // apply writes to disk asynchronously but updates the in-memory map at once, so a read
        // right after sees the new value.
        this.sp.edit().putBoolean("going_" + event.getId(), going).apply();
        // Only going=true saves the row. Un-going leaves any saved row in place.
        if (going) {
            event.save();
        }

        // This is posted for both true and false, so subscribers see every change.
        EventBus.getDefault().post(new GoingEvent(event, going));
    }

    public final void interest(EventItem event, boolean interest) {
        this.sp.edit().putBoolean("interest_" + event.getId(), interest).apply();
    }

    public final void remind(EventItem event, boolean remind) {
        this.sp.edit().putBoolean("remind_" + event.getId(), remind).apply();
    }

    public final boolean going(EventItem event) {
        return this.sp.getBoolean("going_" + event.getId(), false);
    }

    public final boolean flipGoing(EventItem event) {
        boolean going = !this.going(event);
        if (event.getStats() != null) {
            // Adjust the cached attendee count, never below zero
            Stats stats = event.getStats();
            // getGoings must not be null here, or unboxing throws. For example, 0 goings when
            // un-going gives max(0, -1) = 0.
            Integer goings = event.getStats().getGoings();
            stats.setGoings(Math.max(0, goings + (going ? 1 : -1)));
        }

        // stats has no column in EventItem, so the adjusted count is not part of what save stores.
        this.going(event, going);
        return going;
    }

    public final boolean interest(EventItem event) {
        return this.sp.getBoolean("interest_" + event.getId(), false);
    }

    public final boolean flipInterest(EventItem event) {
        boolean interest = !this.interest(event);
        this.interest(event, interest);
        return interest;
    }

    public final boolean remind(EventItem event) {
        return this.sp.getBoolean("remind_" + event.getId(), false);
    }

    public final boolean flipRemind(EventItem event) {
        boolean remind = !this.remind(event);
        this.remind(event, remind);
        return remind;
    }

    /**
     * This scans every stored key and returns the ids whose going flag is true, in no guaranteed
     * order. Keys for other flags never match the prefix.
     */
    public final List<String> getGoings() {
        List<String> goings = new ArrayList<>();
        for (String key : this.sp.getAll().keySet()) {
            if (key.startsWith("going_") && this.sp.getBoolean(key, false)) {
                goings.add(key.replace("going_", ""));
            }
        }
        return goings;
    }

    public final EventItem getEvent(String id) {
        if (id == null) {
            return null;
        } else {
            // This matches the eventId column, which stores EventItem.id, not the ActiveAndroid
            // row id.
            return (EventItem) (new Select()).from(EventItem.class).where("eventId = ?", new Object[]{id}).executeSingle();
        }
    }

    /**
     * These flags are keyed by a raw id rather than an EventItem, so they can cover ids that are
     * not events.
     */
    public final boolean hasFollowed(String id) {
        return this.sp.getBoolean("followed_" + id, false);
    }

    public final void follow(String id, boolean follow) {
        this.sp.edit().putBoolean("followed_" + id, follow).apply();
    }

    public EventCollection(Context context) {
        // Every instance opens the same "events" file, so flags written through one are visible
        // through all.
        this.sp = context.getSharedPreferences("events", Context.MODE_PRIVATE);
    }
}
