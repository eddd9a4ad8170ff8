// Stand-in for the ad SDK's manual search result handler: remembers how the last search ended.
package app.ads;

import android.content.Context;

public class SearchResultHandler {
    private static final SearchResultHandler instance = new SearchResultHandler();
    private String state = null;

    public static SearchResultHandler getInstance(Context context) {
        return instance;
    }

    public void onSearchReady() {
        state = "READY";
    }

    public void onSearchError(String error) {
        state = error;
    }

    public String getState() {
        return state;
    }
}
