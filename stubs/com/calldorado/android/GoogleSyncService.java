// Stand-in for the ad SDK's GoogleSyncService: a service that does nothing here.
package com.calldorado.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleSyncService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
