// Stand-in for the media player library's playback controls: shows and hides itself (hiding
// after its timeout, never with a timeout of 0 or less) and holds the player and the rewind and
// fast-forward steps; a key press shows it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.o;

public class PlaybackControlView extends FrameLayout {
    public interface b {
        void a(int visibility);
    }

    private o player;
    private b visibilityListener;
    private int rewindIncrementMs = 5000;
    private int fastForwardIncrementMs = 15000;
    private int showTimeoutMs = 5000;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            PlaybackControlView.this.b();
        }
    };

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the controls; they hide after the timeout when it is positive. */
    public void a() {
        setVisibility(VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.a(VISIBLE);
        }
        removeCallbacks(hide);
        if (showTimeoutMs > 0) {
            postDelayed(hide, showTimeoutMs);
        }
    }

    /** Hides the controls. */
    public void b() {
        removeCallbacks(hide);
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.a(GONE);
            }
        }
    }

    /** Whether the controls show. */
    public boolean c() {
        return getVisibility() == VISIBLE;
    }

    public void setPlayer(o player) {
        this.player = player;
    }

    public o getPlayer() {
        return player;
    }

    public void setVisibilityListener(b listener) {
        this.visibilityListener = listener;
    }

    public void setRewindIncrementMs(int rewindIncrementMs) {
        this.rewindIncrementMs = rewindIncrementMs;
    }

    public void setFastForwardIncrementMs(int fastForwardIncrementMs) {
        this.fastForwardIncrementMs = fastForwardIncrementMs;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /**
     * This stub only shows the controls on a key press and consumes every key once a player is
     * set, unlike the library's view, which seeks or toggles playback for media keys and passes
     * other keys on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            a();
        }
        return true;
    }
}
