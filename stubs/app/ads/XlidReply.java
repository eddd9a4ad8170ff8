// Stand-in for the ad SDK's xlid reply: return code, xlid and data.
package app.ads;

import org.json.JSONObject;

public class XlidReply extends JsonReply {
    public XlidReply(JSONObject json) {
        super(json);
    }

    public int getReturnCode() {
        return json.optInt("returnCode");
    }

    public String getXlid() {
        return json.optString("xlid", null);
    }

    public String getData() {
        return json.optString("data", null);
    }
}
