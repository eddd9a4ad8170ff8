// Stand-in for the media player library's text renderer; a_2 receives the cues to show.
package com.google.android.exoplayer2.g;

import java.util.List;

public final class k {
    private k() {
    }

    public interface a_2 {
        void a(List<b_2> cues);
    }
}
