package app.ads;

import android.content.Context;

import java.util.Observable;

/**
 * Defines and handles the execution of a Ad loading process
 */
public class AdLoadTask extends Observable implements AdLoaderBase.AdLoadListener {

    private static final String TAG = AdLoadTask.class.getSimpleName();

	private AdLoader adLoader;


    private Context context;
	private AdProfileModel adProfile;
	private final int adPriority;
	private AdLoadResult.AdResultListener listener;

	/**
	 * Creates the ad loader for the given profile and registers this task as its listener.
	 * @param context
	 * @param adProfile
	 * @param adPriority
	 * @param listener
	 */
	public AdLoadTask(Context context, AdProfileModel adProfile,
                      int adPriority, AdLoadResult.AdResultListener listener) {
		this.context = context;
		this.adProfile = adProfile;
		this.adPriority = adPriority;
		this.listener = listener;

		// The factory may return null. Then no listener is set and prepare() is skipped, and
		// startLoading must not be called; check hasAdLoader() first.
		adLoader = AdLoaderFactory.create(context, adProfile);


        if(hasAdLoader()) {
            adLoader.setListener(this);
            adLoader.prepare();
        } else{
            Logger.error(TAG, "adLoader==null - can't setup ad loading");
        }
    }

	public void startLoading(){
        adLoader.load(context);
    }

	/**
	 * Returns false if no ad loader could be created for the profile
	 */
	public boolean hasAdLoader() {
		return adLoader != null;
	}

	/**
	 * Notifies the observer about the load task's result.
	 * @param success
	 * @param error
	 */
	public void notifyLoadFinished(boolean success, String error) {
		// setChanged() must come first, or notifyObservers skips the observers.
		setChanged();
        Logger.debug(TAG, "loadFinished result: " + success);
        AdLoadResult result = new AdLoadResult(adLoader,
                success,
                System.currentTimeMillis(),
                success ? adPriority : 50,
                adProfile, listener);
        if (!success){
            result.setError(error);
        }
        notifyObservers(result);
	}

	/**
	 * The result. This loading task has proven itself successful.
	 */
	@Override
	public void onAdSuccess() {
        Logger.debug(TAG, "onAdSuccess");
        notifyLoadFinished(true, null);
	}

	/**
	 * The result. The loading task failed with the given error.
	 * @param error
	 */
	@Override
	public void onAdFailed(String error) {
        Logger.debug(TAG, "onAdFailed");
        notifyLoadFinished(false, error);
	}
}
