// Stand-in for the ad SDK's server config event: its list of entries.
package app.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigEvent extends JsonReply {
    public ServerConfigEvent(JSONObject json) {
        super(json);
    }

    public List<String> getEntries() {
        JSONArray array = json.optJSONArray("entries");
        ArrayList<String> entries = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            entries.add(array.optString(i));
        }
        return entries;
    }
}
