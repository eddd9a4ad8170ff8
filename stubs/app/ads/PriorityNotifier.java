// Stand-in for the ad SDK's priority notifier: tells the app that the priorities changed.
package app.ads;

import android.content.Context;
import android.content.Intent;

public class PriorityNotifier {
    public static final String ACTION = "com.calldorado.android.intent.PRIORITY_CHANGED";

    public PriorityNotifier(Context context) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()));
    }
}
