// Stand-in for the ad SDK's list of ad zones.
package app.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BannerZones extends ArrayList<AdZone> {
    public static JSONObject toJson(BannerZones zones) {
        try {
            JSONArray array = new JSONArray();
            for (AdZone zone : zones) {
                array.put(new JSONObject().put("name", zone.getName()).put("profileIds", new JSONArray(zone.getProfileIds())));
            }
            return new JSONObject().put("zones", array);
        } catch (JSONException e) {
            return null;
        }
    }

    public static BannerZones fromJson(JSONObject json) {
        BannerZones zones = new BannerZones();
        JSONArray array = json.optJSONArray("zones");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject zone = array.optJSONObject(i);
            ArrayList<String> ids = new ArrayList<String>();
            JSONArray idArray = zone.optJSONArray("profileIds");
            for (int k = 0; idArray != null && k < idArray.length(); k++) {
                ids.add(idArray.optString(k));
            }
            zones.add(new AdZone(zone.optString("name"), ids));
        }
        return zones;
    }
}
