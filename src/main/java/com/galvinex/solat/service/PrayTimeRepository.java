/*
 * Builds JSON POST bodies for prayer times and azan resources and passes them as HttpRequest
 * objects to DefaultApplication's onEvent. Both bodies start from createRequestBody and add their
 * own fields. For prayer times, the caller's listener is wrapped, so the raw string is first
 * turned into PrayTimeResultData by parseResponse. A body that cannot be parsed as a JSON object
 * goes to the error listener instead. Azan resources come back as the raw string.
 */
package com.galvinex.solat.service;

import android.location.Location;

import com.galvinex.solat.common.ApiUrls;
import com.galvinex.solat.home.entity.PrayTimeResultData;

import common.JsonHelper;
import common.config.PushManager;

import csu.org.dependency.volley.DefaultApplication;
import csu.org.dependency.volley.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TimeUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlin.jvm.internal.Intrinsics;

public final class PrayTimeRepository extends PushManager {

    /**
     * Returns null only when the body is not a JSON object; other missing fields are left to
     * JsonHelper to resolve.
     */
    private final PrayTimeResultData parseResponse(String rsp) {
        final PrayTimeResultData data = new PrayTimeResultData();
        JSONObject json_data;
        try {
            json_data = new JSONObject(rsp);
        } catch (Exception e) {
            return null;
        }

        data.location = JsonHelper.companion.getString(json_data, "location");
        data.status = JsonHelper.companion.getInt(json_data, "status");

        JSONObject address = JsonHelper.companion.getJsonObject(json_data, "address");
        if (address != null) {
            // The address is filled only when an address object is present, and it is built with a
            // fourth argument of false.
            data.address = new SimpleAddress(JsonHelper.companion.getString(address, "country"),
                    JsonHelper.companion.getString(address, "state"),
                    JsonHelper.companion.getString(address, "zone"), false);

        }

        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        JSONArray list = JsonHelper.companion.getJsonArray(json_data, "solatTimesList");
        // With no list present, solatTimesList becomes an empty list, not null.
        if (list != null) {
            try {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    HashMap<String, String> map = new HashMap();

                    for (Iterator keyIter = json.keys(); keyIter.hasNext(); ) {
                        final String k = (String) keyIter.next();
                        String v = json.getString(k);
                        // A value equal to the text "null" is dropped, so {"a":"05:40","b":"null"}
                        // yields a map holding only a.
                        if (v != null && !Objects.equals(v, "null")) {
                            map.put(k, v);
                        }
                    }
                    result.add(map);
                }
            } catch (JSONException e) {
                // A JSON error inside the list is rethrown unchecked, so it escapes parseResponse
                // and the response callback.
                throw sneakyThrow(e);
            }
        }
        data.solatTimesList = result;
        return data;
    }

    /**
     * state, country and listener are required, while location and err may be null; put can raise
     * the declared JSONException.
     */
    public final void fetchPrayTimes(String state, String zone, String country, Location location, Response.Listener<PrayTimeResultData> listener, Response.ErrorListener err) throws JSONException {
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(country, "country");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        String url = ApiUrls.apiUrl + "solat/info";
        JSONObject mPostParam = createRequestBody();
        if (location != null) {
            JSONObject loc = new JSONObject();
            // Coordinates are sent as strings, not numbers.
            loc.put("lat", "" + String.valueOf(location.getLatitude()));
            loc.put("long", "" + String.valueOf(location.getLongitude()));
            mPostParam.put("coordinate", loc);
        }
        final String today = TimeUtils.getCurrentDate();
        mPostParam.put("date", today);
        // The request asks for the current date with a period of 1.
        mPostParam.put("period", 1);

        mPostParam.put("country", country);
        JSONObject locName = new JSONObject();
        locName.put("state", state);
        locName.put("zone", zone);
        mPostParam.put("locName", locName);

        HttpRequest request = new HttpRequest(url, mPostParam.toString(), new Response.Listener<String>() {

            @Override
            public final void onResponse(String rsp) {
                PrayTimeResultData data = parseResponse(rsp);
                if (data != null) {
                    listener.onResponse(data);
                } else if (err != null) {
                    err.onErrorResponse(new VolleyError("data is null"));
                }
            }
        }, err);
        DefaultApplication.getInstance().onEvent(request);
    }

    /**
     * Sends lastModifiedDate and hands the raw response string to listener; this request gets no
     * error listener.
     */
    public final void fetchAdzanResources(String lastModifiedDate, Response.Listener<String> listener) {
        Intrinsics.checkParameterIsNotNull(lastModifiedDate, "lastModifiedDate");
        Intrinsics.checkParameterIsNotNull(listener, "listener");

        String url = ApiUrls.apiUrl + "resource/adzan";
        JSONObject mPostParam = createRequestBody();
        try {
            mPostParam.put("lastModifiedDate", lastModifiedDate);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        HttpRequest request = new HttpRequest(url, mPostParam.toString(), listener);
        DefaultApplication.getInstance().onEvent(request);
    }

    /** Rethrows a checked exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing at runtime, so the original throwable
        // propagates; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
