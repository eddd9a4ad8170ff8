// Stand-in for the ad SDK's list of synced entries and its version.
package app.ads;

import java.util.List;

public class SyncEntryList {
    private List<String> entries;
    private int version;

    public void setEntries(List<String> entries) {
        this.entries = entries;
    }

    public List<String> getEntries() {
        return entries;
    }

    /** The sync version the entries belong to. */
    public int b() {
        return version;
    }
}
