// Stand-in for the ad SDK's ad zone: a named place for ads and the ids of its profiles.
package app.ads;

import java.util.ArrayList;

public class AdZone {
    private final String name;
    private final ArrayList<String> profileIds;

    public AdZone(String name, ArrayList<String> profileIds) {
        this.name = name;
        this.profileIds = profileIds;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getProfileIds() {
        return profileIds;
    }
}
