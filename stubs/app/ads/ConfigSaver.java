// Stand-in for the ad SDK's config saver: notes in the app's preferences when the config was saved.
package app.ads;

import android.content.Context;

public class ConfigSaver {
    public static void save(Context context) {
        context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).edit().putLong("configSaved", System.currentTimeMillis()).apply();
    }
}
