// Stand-in for the ad service's client log.
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public final class b {
    private b() {
    }

    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
