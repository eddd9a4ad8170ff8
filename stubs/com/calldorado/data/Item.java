// Stand-in for the ad SDK's search result item: its type.
package com.calldorado.data;

import org.json.JSONObject;

public class Item {
    private final String type;

    public Item(JSONObject json) {
        type = json.optString("type");
    }

    public String e() {
        return type;
    }
}
