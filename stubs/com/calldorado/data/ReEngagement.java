// Stand-in for the ad SDK's re-engagement item: its id and text.
package com.calldorado.data;

import org.json.JSONObject;

public class ReEngagement {
    private final String id;
    private final String text;

    public ReEngagement(JSONObject json) {
        id = json.optString("id");
        text = json.optString("text");
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id + ": " + text;
    }
}
