// Stand-in for the media player library's playback error.
package com.google.android.exoplayer2;

public class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
