// Stand-in for an outside attribution service's client: it keeps the key it was given and
// counts connects; nothing is sent anywhere.
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {
    private static TenjinSDK instance;
    private final String apiKey;
    private int connects = 0;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void connect() {
        connects++;
    }
}
