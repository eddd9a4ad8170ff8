package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.m;
import com.google.android.gms.internal.ib;

@ib
public final class g {
    private com.google.android.gms.ads.internal.client.c_2 b_3;
    private a_2 c;
    private final Object a = new Object();
    public void a(a_2 videoLifecycleCallbacks) {
        com.google.android.gms.common.internal.c_2.a(videoLifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (a) {
            c = videoLifecycleCallbacks;
            // No controller yet: the callbacks stay stored and are delivered by the controller
            // setter.
            if (b_3 == null) {
                return;
            }
            try {
                b_3.a(new m(videoLifecycleCallbacks));
            } catch (RemoteException e) {
                com.google.android.gms.ads.internal.util.client.b.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }
    public void a(com.google.android.gms.ads.internal.client.c_2 videoController) {
        synchronized (a) {
            b_3 = videoController;
            if (c != null) {
                // Re-enters synchronized (a); this is allowed because Java monitors are reentrant.
                a(c);
            }
        }
    }
    public static abstract class a_2 {
        public void a() {
        }
    }
}
