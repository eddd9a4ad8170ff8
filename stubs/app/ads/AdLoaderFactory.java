// Stand-in for the ad SDK's loader factory: a loader for the providers it knows, else null.
package app.ads;

import android.content.Context;

public class AdLoaderFactory {
    private static final String[] PROVIDERS = {"dfp", "facebook", "smaato"};

    public static AdLoader create(Context context, AdProfileModel profile) {
        for (String provider : PROVIDERS) {
            if (provider.equalsIgnoreCase(profile.getProvider())) {
                return new AdLoader(profile);
            }
        }
        return null;
    }
}
