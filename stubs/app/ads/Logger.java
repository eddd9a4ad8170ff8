// Stand-in for the ad SDK's logger: writes to the Android log.
package app.ads;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void trace(String tag) {
        Log.v(tag, "trace");
    }
}
