// Stand-in for the ad SDK's ad load result.
package app.ads;

public class AdLoadResult {
    public interface AdResultListener {
        void onAdResult(AdLoadResult result);
    }

    private final boolean success;
    private final int priority;
    private String error;

    public AdLoadResult(AdLoader loader, boolean success, long time, int priority, AdProfileModel profile, AdResultListener listener) {
        this.success = success;
        this.priority = priority;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPriority() {
        return priority;
    }
}
