// Stand-in for the ad SDK's application object: one per application, holding its parts.
package app.ads;

import android.content.Context;

import com.calldorado.android.ClientConfig;

public class ServiceLocator {
    private static ServiceLocator instance;
    private final Context application;
    private final ClientConfig clientConfig;
    private final BannerCache bannerCache;
    private final AdEventHandler adEventHandler = new AdEventHandler();
    private final CallData callData = new CallData();
    private final PackageInfoHolder packageInfoHolder = new PackageInfoHolder();

    private ServiceLocator(Context context) {
        application = context;
        clientConfig = new ClientConfig(context);
        bannerCache = new BannerCache(context);
    }

    public static synchronized ServiceLocator getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ServiceLocator(context.getApplicationContext());
        }
        return instance;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public BannerCache getBannerCache() {
        return bannerCache;
    }

    public AdEventHandler getAdEventHandler() {
        return adEventHandler;
    }

    public CallData getCallData() {
        return callData;
    }

    public PackageInfoHolder getPackageInfoHolder() {
        return packageInfoHolder;
    }
}
