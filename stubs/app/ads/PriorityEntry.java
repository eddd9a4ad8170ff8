// Stand-in for the ad SDK's priority entry: a package and its priority.
package app.ads;

import org.json.JSONObject;

public class PriorityEntry extends JsonReply {
    public PriorityEntry(JSONObject json) {
        super(json);
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public int getPriority() {
        return json.optInt("priority");
    }
}
