// Stand-in for the media player library's player interface (a media engine is not rebuilt here):
// a_2 is its event listener.
package com.google.android.exoplayer2;

public interface e_2 {
    interface a_2 {
        /** Loading started or stopped. */
        void b(boolean isLoading);

        /** The timeline or manifest changed. */
        void a(p timeline, Object manifest);

        /** The playback state (1 idle, 2 buffering, 3 ready, 4 ended) or play-when-ready changed. */
        void a(boolean playWhenReady, int playbackState);

        /** The position jumped. */
        void e();

        /** Playback failed. */
        void a(d_2 error);
    }

    /** The playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    int a();

    /** Whether it plays as soon as it is ready. */
    boolean b();

    void a(a_2 listener);

    void b(a_2 listener);
}
