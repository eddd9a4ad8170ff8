// Stand-in for an ad network's loader (no ad network here): loading succeeds when the profile names
// an ad unit, and fails with "no ad unit" when it does not; it fails until prepared.
package app.ads;

import android.content.Context;

public class AdLoader extends AdLoaderBase {
    private final AdProfileModel profile;
    private boolean prepared = false;

    public AdLoader(AdProfileModel profile) {
        this.profile = profile;
    }

    @Override
    public void prepare() {
        prepared = true;
    }

    @Override
    public void load(Context context) {
        if (listener == null) {
            return;
        }
        if (!prepared) {
            listener.onAdFailed("not prepared");
        } else if (profile.getAdUnit() == null || profile.getAdUnit().isEmpty()) {
            listener.onAdFailed("no ad unit");
        } else {
            listener.onAdSuccess();
        }
    }
}
