/*
 * Holds a deadline on the elapsed-realtime clock, at most 1000 ms ahead; isBusy is true until that
 * deadline passes or while the pending count is positive.
 */
package com.pelnolin.instasquaremaker;

import android.os.SystemClock;

public class Debouncer {
    private long mDeadLine = 0;
    private int mPendingCount = 0;
    
    boolean isBusy() {
        return (mPendingCount > 0) || isExpired();
    }
    
    public void setDelay(long ms) {
        mDeadLine = Math.min(1000, ms) + SystemClock.elapsedRealtime();
    }
    
    public boolean isExpired() {
        return mDeadLine > SystemClock.elapsedRealtime();
    }
}
