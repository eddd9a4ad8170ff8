// Stand-in for the ad SDK's stored attributes: keeps the xlid and its data.
package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.XlidReply;

public class XMLAttributes {
    private final SharedPreferences preferences;

    private XMLAttributes(Context context) {
        preferences = context.getSharedPreferences("calldorado.xml", Context.MODE_PRIVATE);
    }

    public static XMLAttributes a(Context context) {
        return new XMLAttributes(context);
    }

    public void a(XlidReply reply) {
        preferences.edit().putString("xlid", reply.getXlid()).apply();
    }

    public void b(XlidReply reply) {
        preferences.edit().putString("xlidData", reply.getData()).apply();
    }

    public String getXlid() {
        return preferences.getString("xlid", null);
    }
}
