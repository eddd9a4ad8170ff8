// Stand-in for the media player library's timeline: how many windows it holds.
package com.google.android.exoplayer2;

public class p {
    private final int windows;

    public p(int windows) {
        this.windows = windows;
    }

    public int a() {
        return windows;
    }
}
