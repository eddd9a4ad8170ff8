// Stand-in for the ad SDK's package info list.
package app.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoList extends JsonReply {
    public PackageInfoList(JSONObject json) {
        super(json);
    }

    public String getListId() {
        return json.optString("listId");
    }

    public List<PackageInfoEntry> getPackages() {
        JSONArray array = json.optJSONArray("packages");
        ArrayList<PackageInfoEntry> packages = new ArrayList<PackageInfoEntry>();
        for (int i = 0; array != null && i < array.length(); i++) {
            packages.add(new PackageInfoEntry(array.optJSONObject(i)));
        }
        return packages;
    }
}
