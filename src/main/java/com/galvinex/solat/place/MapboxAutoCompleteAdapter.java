/*
 * Keeps its own list of PlaceInfo results and overrides getCount and getItem over it, so the
 * ArrayAdapter's built-in storage goes unused. As the user types, the filter runs:
 * performFiltering calls search on a worker thread, and publishResults swaps in the new list and
 * notifies the view. getItem turns a place into its label, while getPlace returns the place itself
 * for the chosen row.
 */
package com.galvinex.solat.place;

import android.content.Context;
import android.location.Location;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.galvinex.solat.common.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger;

/**
 * Place suggestions for an AutoCompleteTextView, asked from the place search of the prayer-time
 * server (GET place/search?q=text) as the user types.
 */
public class MapboxAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private final List<PlaceInfo> places = new ArrayList<>();

    public MapboxAutoCompleteAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public String getItem(int position) {
        PlaceInfo place = places.get(position);
        // Appends state, then country, each after ", ", skipping an empty part or one equal to the
        // whole label so far. Name "Shah Alam", state "Selangor", country "Malaysia" gives "Shah
        // Alam, Selangor, Malaysia", while name "Selangor" with state "Selangor" gives "Selangor,
        // Malaysia".
        StringBuilder label = new StringBuilder(place.getName());
        for (String part : new String[]{place.getState(), place.getCountry()}) {
            if (!part.isEmpty() && !label.toString().equals(part)) label.append(", ").append(part);
        }
        return label.toString();
    }

    /** The place shown at the position, or null when there is none. */
    public PlaceInfo getPlace(int position) {
        return position >= 0 && position < places.size() ? places.get(position) : null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                // Null or empty text leaves values null and count 0, which publishResults treats
                // as no places.
                if (text != null && text.length() > 0) {
                    List<PlaceInfo> found = search(text.toString());
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Filter calls publishResults on the UI thread, so clearing and refilling places
                // here does not race with getCount or getItem.
                places.clear();
                if (results != null && results.values != null) places.addAll((List<PlaceInfo>) results.values);
                if (places.isEmpty()) notifyDataSetInvalidated(); else notifyDataSetChanged();
            }
        };
    }

    /** Runs on the filter's worker thread. */
    private static List<PlaceInfo> search(String text) {
        List<PlaceInfo> found = new ArrayList<>();
        try {
            // The query is URL-encoded as UTF-8, so spaces and non-ASCII letters reach the server
            // intact.
            URL url = new URL(ApiUrls.apiUrl + "place/search?q=" + URLEncoder.encode(text, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } finally {
                // Runs whether the read succeeds or throws.
                connection.disconnect();
            }
            String body = out.toString("UTF-8").trim();
            // Accepts either a bare JSON array or an object holding a "data" array. When neither
            // is present, list is null and the loop adds nothing.
            JSONArray list = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body).optJSONArray("data");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Location location = null;
                // Coordinates are set only when both lat and lng exist; otherwise the place gets a
                // null location. optString gives "" for a missing text field.
                if (o.has("lat") && o.has("lng")) {
                    location = new Location("place");
                    location.setLatitude(o.getDouble("lat"));
                    location.setLongitude(o.getDouble("lng"));
                }
                found.add(new PlaceInfo(o.optString("name"), o.optString("state"), o.optString("zone"), o.optString("country"), location));
            }
        } catch (Exception e) {
            Logger.log("MapboxAutoCompleteAdapter", "place search failed: " + e);
        }
        return found;
    }
}
