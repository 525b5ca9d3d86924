/*
 * Turns a fetch response into the event list and sets each event's uProps to the response's uPref
 * value, or to an empty string. A missing body, data or events gives an empty list.
 */
package com.galvinex.saas.events

import com.galvinex.saas.entities.list.EventItem
import com.galvinex.saas.entities.list.EventsResponse
import io.reactivex.functions.Function
import retrofit2.Response

object ExtractEvents : Function<Response<EventsResponse>, List<EventItem>> {
    override fun apply(result: Response<EventsResponse>): List<EventItem> {
        val data = result.body()?.data
        val events = result.body()?.data?.events

        return if (events != null) {
            events.forEach { it.uProps = data?.uPref?.value ?: "" }
            events.toList()
        } else {
            ArrayList()
        }
    }
}
