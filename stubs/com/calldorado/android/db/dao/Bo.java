// Stand-in for the ad SDK's re-engagement store: a list kept in memory per application.
package com.calldorado.android.db.dao;

import android.content.Context;

import com.calldorado.data.ReEngagement;

import java.util.ArrayList;
import java.util.List;

public class Bo {
    private static Bo instance;
    private final Context application;
    private final ArrayList<ReEngagement> items = new ArrayList<ReEngagement>();

    private Bo(Context application) {
        this.application = application;
    }

    public static synchronized Bo a(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new Bo(context.getApplicationContext());
        }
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
