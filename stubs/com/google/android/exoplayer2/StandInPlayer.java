// Stand-in for a media player (no media engine here): it plays nothing, but keeps its state and
// surface and tells its listeners what a caller says happened.
package com.google.android.exoplayer2;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.g.b_2;
import com.google.android.exoplayer2.g.k;

import java.util.ArrayList;
import java.util.List;

public class StandInPlayer implements o {
    private final ArrayList<e_2.a_2> listeners = new ArrayList<e_2.a_2>();
    private o.b videoListener;
    private k.a_2 textOutput;
    private Object surface;
    private int playbackState = 1;
    private boolean playWhenReady = false;

    @Override
    public int a() {
        return playbackState;
    }

    @Override
    public boolean b() {
        return playWhenReady;
    }

    @Override
    public void a(e_2.a_2 listener) {
        listeners.add(listener);
    }

    @Override
    public void b(e_2.a_2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void a(o.b listener) {
        videoListener = listener;
    }

    @Override
    public void a(k.a_2 output) {
        textOutput = output;
    }

    @Override
    public void a(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void a(SurfaceView surfaceView) {
        this.surface = surfaceView;
    }

    @Override
    public void a(TextureView textureView) {
        this.surface = textureView;
    }

    /** The surface or view it draws on, or null. */
    public Object getSurface() {
        return surface;
    }

    public boolean hasListeners() {
        return !listeners.isEmpty() || videoListener != null || textOutput != null;
    }

    /** Playback state 1 idle, 2 buffering, 3 ready, 4 ended. */
    public void setState(boolean playWhenReady, int playbackState) {
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (e_2.a_2 listener : new ArrayList<e_2.a_2>(listeners)) {
            listener.a(playWhenReady, playbackState);
        }
    }

    /** The video's size is known and its first frame drawn. */
    public void showVideo(int width, int height, float pixelWidthHeightRatio) {
        if (videoListener != null) {
            videoListener.a(width, height, 0, pixelWidthHeightRatio);
            videoListener.a();
        }
    }

    public void showCues(List<b_2> cues) {
        if (textOutput != null) {
            textOutput.a(cues);
        }
    }
}
