// Stand-in for the ad service's argument checks.
package com.google.android.gms.common.internal;

public final class c_2 {
    private c_2() {
    }

    /** Refuses null with the message. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
