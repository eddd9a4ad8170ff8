// Stand-in for the ad SDK's search reply: its result code, whether to scrape, and its items.
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Search {
    private final int code;
    private final boolean scrape;
    private final ArrayList<Item> items = new ArrayList<Item>();

    public Search(JSONObject json) {
        code = json.optInt("code");
        scrape = json.optBoolean("scrape");
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new Item(array.optJSONObject(i)));
        }
    }

    /** The result code; 0 is a result. */
    public int a() {
        return code;
    }

    /** Whether the number is to be scraped when the search found nothing. */
    public boolean c() {
        return scrape;
    }

    public List<Item> d() {
        return items;
    }

    @Override
    public String toString() {
        return "Search(" + code + ", " + items.size() + " items)";
    }
}
