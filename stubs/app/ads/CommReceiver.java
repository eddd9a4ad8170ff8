// Stand-in for the ad SDK's receiver chain: each receiver handles the intents it knows and hands
// the others to the next one. Search replies are awaited on searchLock.
package app.ads;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CommReceiver {
    protected static final ReentrantLock searchLock = new ReentrantLock();
    protected static volatile boolean searchActive = false;
    protected static final List<Thread> searchThreads = new ArrayList<Thread>();

    protected final Context context;
    protected final ServiceLocator calldoradoApplication;
    protected Intent intent;
    protected CommReceiver nextReceiver = null;
    protected Date validUntil = new Date(Long.MAX_VALUE);
    protected Date currentTime = new Date();
    protected boolean configExpired = false;

    public CommReceiver(Context context) {
        this.context = context;
        this.calldoradoApplication = ServiceLocator.getInstance(context);
    }

    public void setNextReceiver(CommReceiver nextReceiver) {
        this.nextReceiver = nextReceiver;
    }

    public abstract void handleIntent(Intent intent);
}
