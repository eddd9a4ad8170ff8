// Stand-in for the ad SDK's package info sender: sends the list on as a broadcast to the other
// apps that carry the SDK.
package app.ads;

import android.content.Context;
import android.content.Intent;

public class PackageInfoSender {
    public static final String ACTION = "com.calldorado.android.intent.PACKAGE_INFO";

    public void send(Context context, PackageInfoList list) {
        context.sendBroadcast(new Intent(ACTION).putExtra("packageInfoList", list.getJson().toString()));
    }
}
