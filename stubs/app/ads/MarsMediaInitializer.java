// Stand-in for an ad network's initializer: keeps its state; contacts nothing.
package app.ads;

import android.content.Context;

public class MarsMediaInitializer {
    private static boolean initialized;
    private static String appKey;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
