// Stand-in base of the ad SDK's reply objects: keeps the reply's JSON object for its getters.
package app.ads;

import org.json.JSONObject;

public class JsonReply {
    protected final JSONObject json;

    public JsonReply(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
