// Stand-in for the ad SDK's re-engagement store: a list kept in memory per process.
package com.calldorado.android.db.dao;

import android.content.Context;

import com.calldorado.data.ReEngagement;

import java.util.ArrayList;
import java.util.List;

public class Bo {
    private static final Bo instance = new Bo();
    private final ArrayList<ReEngagement> items = new ArrayList<ReEngagement>();

    public static Bo a(Context context) {
        return instance;
    }

    /** Removes all items and returns how many there were. */
    public int d() {
        int count = items.size();
        items.clear();
        return count;
    }

    public void a(ReEngagement reEngagement) {
        items.add(reEngagement);
    }

    public List<ReEngagement> getAll() {
        return new ArrayList<ReEngagement>(items);
    }
}
