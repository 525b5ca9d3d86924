/*
 * Payload of an events list response: the event items plus the user's preference data, kept as
 * set.
 */
package com.galvinex.saas.entities.list;

import com.galvinex.saas.entities.event.UserPref;

import java.util.List;

public final class EventsData {
    private UserPref uPref;
    private List<? extends EventItem> events;

    /**
     * The unchecked cast hands callers a List<EventItem>. The elements keep whatever runtime
     * subtype was set.
     */
    @SuppressWarnings("unchecked")
    public final List<EventItem> getEvents() {
        return (List<EventItem>) this.events;
    }

    public final void setEvents(List<? extends EventItem> list) {
        this.events = list;
    }

    public final UserPref getUPref() {
        return this.uPref;
    }

    public final void setUPref(UserPref userPref) {
        this.uPref = userPref;
    }
}
