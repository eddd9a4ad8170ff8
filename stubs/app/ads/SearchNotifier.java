// Stand-in for the ad SDK's search notifier: tells the app that search data came in.
package app.ads;

import android.content.Context;
import android.content.Intent;

public class SearchNotifier {
    public static final String ACTION = "com.calldorado.android.intent.SEARCH_UPDATED";

    public void start(Context context, String from) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("from", from));
    }
}
