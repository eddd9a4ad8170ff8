// Stand-in for the media player library's video player interface, handed in by the view's caller:
// it draws on the surface it is given and tells b of video sizes and frames, and k.a_2 of cues.
package com.google.android.exoplayer2;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.g.k;

public interface o extends e_2 {
    interface b {
        /** The video's size in pixels and its pixel aspect ratio. */
        void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /** The first frame was drawn. */
        void a();

        /** The video was turned off. */
        void b();
    }

    void a(b listener);

    void a(k.a_2 output);

    void a(Surface surface);

    void a(SurfaceView surfaceView);

    void a(TextureView textureView);
}
