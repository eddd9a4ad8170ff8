// Stand-in for the ad SDK's list of ad profiles, with the id of the list.
package app.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BannerProfiles extends ArrayList<AdProfileModel> {
    private String profileId;

    public String getProfileId() {
        return profileId;
    }

    public static JSONObject toJson(Context context, BannerProfiles profiles) {
        try {
            JSONArray array = new JSONArray();
            for (AdProfileModel model : profiles) {
                array.put(model.toJson());
            }
            return new JSONObject().put("profileId", profiles.profileId).put("profiles", array);
        } catch (JSONException e) {
            return null;
        }
    }

    public static BannerProfiles fromJson(JSONObject json) {
        BannerProfiles profiles = new BannerProfiles();
        profiles.profileId = json.optString("profileId", null);
        JSONArray array = json.optJSONArray("profiles");
        for (int i = 0; array != null && i < array.length(); i++) {
            profiles.add(AdProfileModel.fromJson(array.optJSONObject(i)));
        }
        return profiles;
    }
}
