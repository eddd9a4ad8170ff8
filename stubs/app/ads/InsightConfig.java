// Stand-in for the ad SDK's network-insight settings.
package app.ads;

public class InsightConfig {
    public static Object getConfig() {
        return "insight";
    }
}
