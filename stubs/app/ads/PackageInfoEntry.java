// Stand-in for the ad SDK's package info entry.
package app.ads;

import org.json.JSONObject;

public class PackageInfoEntry extends JsonReply {
    public PackageInfoEntry(JSONObject json) {
        super(json);
    }

    public String getName() {
        return json.optString("name");
    }

    public String getClid() {
        return json.optString("clid");
    }

    public String getApid() {
        return json.optString("apid");
    }
}
