// Stand-in for the ad SDK's ad load result.
package app.ads;

public class AdLoadResult {
    public interface AdResultListener {
        void onAdResult(AdLoadResult result);
    }

    private final AdLoader loader;
    private final boolean success;
    private final long time;
    private final int priority;
    private final AdProfileModel profile;
    private final AdResultListener listener;
    private String error;

    public AdLoadResult(AdLoader loader, boolean success, long time, int priority, AdProfileModel profile, AdResultListener listener) {
        this.loader = loader;
        this.success = success;
        this.time = time;
        this.priority = priority;
        this.profile = profile;
        this.listener = listener;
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

    public AdProfileModel getProfile() {
        return profile;
    }
}
