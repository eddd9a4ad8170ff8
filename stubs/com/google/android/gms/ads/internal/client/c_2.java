// Stand-in for the ad service's video controller interface (no ad service here), handed in by
// its caller: it takes the callbacks that tell the app about the ad's video.
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface c_2 {
    void a(m videoLifecycleCallbacks) throws RemoteException;
}
