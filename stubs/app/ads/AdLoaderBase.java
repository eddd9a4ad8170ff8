// Stand-in for the ad SDK's ad loader base: a loader tells its listener how loading ended.
package app.ads;

import android.content.Context;

public abstract class AdLoaderBase {
    public interface AdLoadListener {
        void onAdSuccess();

        void onAdFailed(String error);
    }

    protected AdLoadListener listener;

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public abstract void prepare();

    public abstract void load(Context context);
}
