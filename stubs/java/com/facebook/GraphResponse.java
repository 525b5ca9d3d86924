// Stand-in for the Facebook SDK's GraphResponse (a plain stand-in for Facebook sign-in).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final GraphRequest request;
    private final JSONObject object;

    GraphResponse(GraphRequest request, JSONObject object) {
        this.request = request;
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        // Always reports code 200 and no error, unlike the SDK's.
        return "{Response: responseCode: 200, graphObject: " + object + ", error: null}";
    }
}
