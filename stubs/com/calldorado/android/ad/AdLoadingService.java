// Stand-in for the ad SDK's ad loading service: a() starts it with the reason; the service itself
// loads nothing here.
package com.calldorado.android.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class AdLoadingService extends Service {
    public static void a(Context context, String reason) {
        context.startService(new Intent(context, AdLoadingService.class).putExtra("reason", reason));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
