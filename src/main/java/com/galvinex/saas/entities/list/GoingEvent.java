/*
 * Immutable message that EventCollection.going posts on the default EventBus. It carries the event
 * and its newly stored going flag, so subscribers can react to attendance changes.
 */
package com.galvinex.saas.entities.list;

public final class GoingEvent {
    private final boolean going;
    private final EventItem item;

    public final boolean getGoing() {
        return this.going;
    }

    public final EventItem getItem() {
        return this.item;
    }

    public GoingEvent(EventItem item, boolean going) {
        this.item = item;
        this.going = going;
    }
}
