// Stand-in for the ad SDK's debug switches: errors are shown as toasts, replies are logged.
package app.ads;

public class DebugUtil {
    public static boolean useToastForErrors() {
        return true;
    }

    public static void logReply(String tag, String json) {
        Logger.debug(tag, "reply: " + json);
    }
}
