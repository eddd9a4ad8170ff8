// Stand-in for the ad SDK's re-engagement list: its items and its status.
package app.ads;

import com.calldorado.data.ReEngagement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReEngagementList extends JsonReply {
    public ReEngagementList(JSONObject json) {
        super(json);
    }

    public List<ReEngagement> getReEngagements() {
        JSONArray array = json.optJSONArray("items");
        ArrayList<ReEngagement> items = new ArrayList<ReEngagement>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ReEngagement(array.optJSONObject(i)));
        }
        return items;
    }

    public String getStatus() {
        return json.optString("status", "1");
    }
}
