// Stand-in for the ad SDK's GoogleSyncEvent: the event as the server sent it.
package app.ads;

import org.json.JSONObject;

public class GoogleSyncEvent extends JsonReply {
    public GoogleSyncEvent(JSONObject json) {
        super(json);
    }
}
