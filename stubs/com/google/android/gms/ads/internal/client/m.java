// Stand-in for the ad service's callback wrapper: hands the video's end on to the app's callbacks.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.g;

public class m {
    private final g.a_2 callbacks;

    public m(g.a_2 callbacks) {
        this.callbacks = callbacks;
    }

    /** The video ended. */
    public void a() {
        callbacks.a();
    }
}
