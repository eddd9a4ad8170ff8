// Stand-in for the media player library's cue: one piece of subtitle text.
package com.google.android.exoplayer2.g;

public class b_2 {
    public final CharSequence a;

    public b_2(CharSequence text) {
        this.a = text;
    }
}
