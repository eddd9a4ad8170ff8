// Stand-in for the ad SDK's follow-up list.
package app.ads;

import org.json.JSONObject;

public class FuList extends JsonReply {
    public FuList(JSONObject json) {
        super(json);
    }

    public static JSONObject toJson(FuList list) {
        return list.json;
    }
}
