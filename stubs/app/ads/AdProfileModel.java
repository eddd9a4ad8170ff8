// Stand-in for the ad SDK's ad profile: its id, the ad provider and the ad unit to load.
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdProfileModel {
    private final String id;
    private final String provider;
    private final String adUnit;

    public AdProfileModel(String id, String provider, String adUnit) {
        this.id = id;
        this.provider = provider;
        this.adUnit = adUnit;
    }

    public String getId() {
        return id;
    }

    public String getProvider() {
        return provider;
    }

    public String getAdUnit() {
        return adUnit;
    }

    static AdProfileModel fromJson(JSONObject json) {
        return new AdProfileModel(json.optString("id"), json.optString("provider"), json.optString("adUnit"));
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("provider", provider).put("adUnit", adUnit);
    }
}
