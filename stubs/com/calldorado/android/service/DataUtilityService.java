// Stand-in for the ad SDK's number-scraping service: a service that does nothing here.
package com.calldorado.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataUtilityService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
