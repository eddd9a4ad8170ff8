// Stand-in for the ad SDK's priority list: its date (milliseconds) and entries.
package app.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PriorityList extends JsonReply {
    public PriorityList(JSONObject json) {
        super(json);
    }

    public Date getDate() {
        return new Date(json.optLong("date"));
    }

    public List<PriorityEntry> getEntries() {
        JSONArray array = json.optJSONArray("entries");
        ArrayList<PriorityEntry> entries = new ArrayList<PriorityEntry>();
        for (int i = 0; array != null && i < array.length(); i++) {
            entries.add(new PriorityEntry(array.optJSONObject(i)));
        }
        return entries;
    }
}
