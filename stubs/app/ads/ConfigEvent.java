// Stand-in for the ad SDK's ConfigEvent: the event as the server sent it.
package app.ads;

import org.json.JSONObject;

public class ConfigEvent extends JsonReply {
    public ConfigEvent(JSONObject json) {
        super(json);
    }
}
