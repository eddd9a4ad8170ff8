// Stand-in for the ad SDK's SearchEvent: the event as the server sent it.
package app.ads;

import org.json.JSONObject;

public class SearchEvent extends JsonReply {
    public SearchEvent(JSONObject json) {
        super(json);
    }
}
