/*
 * Holds a video controller and a callbacks object under one lock and forwards the callbacks to the
 * controller once both are set, whichever arrives first. A RemoteException from the controller is
 * logged and not rethrown.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.m;
import com.google.android.gms.internal.ib;

@ib
public final class g {
    private com.google.android.gms.ads.internal.client.c_2 videoController;
    private a_2 videoLifecycleCallbacks;
    /**
     * Guards both fields so they are set and read together.
     */
    private final Object lock = new Object();
    public void a(a_2 videoLifecycleCallbacks) {
        // Null callbacks are rejected before the lock is taken, so a stored callbacks object is
        // never null.
        com.google.android.gms.common.internal.c_2.a(videoLifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (lock) {
            this.videoLifecycleCallbacks = videoLifecycleCallbacks;
            if (videoController == null) {
                return;
            }
            try {
                videoController.a(new m(videoLifecycleCallbacks));
            } catch (RemoteException e) {
                com.google.android.gms.ads.internal.util.client.b.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }
    /**
     * A null controller is stored as well; replaying the callbacks then returns early.
     */
    public void a(com.google.android.gms.ads.internal.client.c_2 videoController) {
        synchronized (lock) {
            this.videoController = videoController;
            if (videoLifecycleCallbacks != null) {
                // Re-enters synchronized (lock); this is allowed because Java monitors are reentrant.
                a(videoLifecycleCallbacks);
            }
        }
    }
    /**
     * a() does nothing unless a subclass overrides it.
     */
    public static abstract class a_2 {
        public void a() {
        }
    }
}
