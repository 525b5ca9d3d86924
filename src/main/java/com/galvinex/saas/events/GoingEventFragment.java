/*
 * Lists the events the user marked as going that have not started yet, reading them from the local
 * EventCollection instead of the network. fetchEvents makes no request and returns a completed
 * success response with a null body. createList collects stored going events whose start time is
 * after now. onGoingEvent keeps the adapter in step when the user toggles going on a future event.
 * Swipe-to-refresh and the going control are turned off, and the per-id view cache works as in the
 * other event fragments.
 */
package com.galvinex.saas.events;

import android.content.Context;
import android.view.View;

import com.galvinex.saas.entities.list.EventCollection;
import com.galvinex.saas.entities.list.EventItem;
import com.galvinex.saas.entities.list.EventsResponse;
import com.galvinex.saas.entities.list.GoingEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import retrofit2.Response;

public final class GoingEventFragment extends BaseEventsFragment {
    private HashMap viewCache;

    public GoingEventFragment() {
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isGoingVisible() {
        return false;
    }

    @Override
    public void onGoingEvent(GoingEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        EventItem item = event.getItem();

        // A missing item or start date falls back to 0, the epoch, which is never after the
        // current time, so such events are ignored below.
        Long startDate = item != null ? item.getStartDate() : null;
        Date eventDate = new Date(startDate != null?startDate.longValue():0L);

        Date currentDate = new Date();
        // Events that have already started stay as they are in the list, whatever the going flag
        // says.
        if(eventDate.after(currentDate)) {
            if(event.getGoing()) {
                if(item != null) {
                    // Marking a future event as going passes just that one item to showData.
                    this.showData(false, Collections.singletonList(item));
                }
            } else {
                // Un-marking removes the adapter row whose data equals the event's item, located
                // with indexOf and therefore with the item's equals.
                this.getAdapter().remove(this.getAdapter().getData().indexOf(event.getItem()));
            }
        }

    }

    public void onLoadFinished(String tag, boolean success) {
        // Whatever the tag or outcome, the refresh indicator is stopped.
        this.getSwipeRefreshLyt().setRefreshing(false);
    }

    @Override
    public Single<Response<EventsResponse>> fetchEvents(RequestBody requestBody) {

        Intrinsics.checkParameterIsNotNull(requestBody, "requestBody");
        // The Single emits at once with a successful Response whose body is null.
        return Single.just(Response.<EventsResponse>success(null));
    }

    @Override
    public ArrayList<EventItem> createList() {
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        EventCollection collection = new EventCollection(context);
        // Ids come from local storage; for ids [a, b, c] where b has no stored event and c starts
        // in the past, the result holds only a.
        List<String> goings = collection.getGoings();
        ArrayList<EventItem> upcoming = new ArrayList<>();
        Iterator<String> iterator = goings.iterator();

        // collect the stored going events that have not started yet
        while(true) {
            EventItem serverEvent;
            // The inner loop skips ids with no stored event and returns the collected list once
            // the ids run out.
            do {
                if(!iterator.hasNext()) {
                    return upcoming;
                }

                String eventId = iterator.next();
                serverEvent = collection.getEvent(eventId);
            } while(serverEvent == null);

            Long startDate = serverEvent.getStartDate();
            // As in onGoingEvent, a null start date maps to the epoch, so such events are never
            // added.
            Date eventDate = new Date(startDate != null?startDate.longValue():0L);
            Date currentDate = new Date();
            if(eventDate.after(currentDate)) {
                upcoming.add(serverEvent);
            }
        }
    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        if(cached == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), cached);
        }

        return cached;
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

}
