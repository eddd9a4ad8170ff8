// Stand-in for the ad SDK's AdZoneEvent: the event as the server sent it.
package app.ads;

import org.json.JSONObject;

public class AdZoneEvent extends JsonReply {
    public AdZoneEvent(JSONObject json) {
        super(json);
    }
}
