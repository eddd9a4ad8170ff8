// Stand-in for the ad SDK's events manager: remembers the last event it was told of.
package com.calldorado;

import android.content.Context;

public class CalldoradoEventsManager {
    private static final CalldoradoEventsManager instance = new CalldoradoEventsManager();
    private boolean sdkReady = false;
    private String lastError = null;

    public static CalldoradoEventsManager a() {
        return instance;
    }

    /** The SDK has been set up. */
    public void a(Context context) {
        sdkReady = true;
    }

    /** A reply failed with this error. */
    public void a(String error, Context context) {
        lastError = error;
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    public String getLastError() {
        return lastError;
    }
}
