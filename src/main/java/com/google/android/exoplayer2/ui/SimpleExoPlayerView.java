/*
 * Hosts video playback in a FrameLayout. An aspect-ratio frame holds a TextureView or SurfaceView
 * created in code, and a shutter view, a subtitle view and a PlaybackControlView come from the
 * inflated layout. setPlayer moves the surface and an inner ComponentListener from the old player
 * to the new one. That listener passes cues to the subtitle view, sets the frame's aspect ratio
 * from the video size, shows or hides the shutter, and re-runs maybeShowController on playback
 * changes. Key input goes to the controls while useController is true; touch and trackball input
 * also needs a player.
 */
package com.google.android.exoplayer2.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.R;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.b_2;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.o;
import com.google.android.exoplayer2.p;

import java.util.List;

/**
 * The child views are fixed at construction. The player, useController and the show timeout can
 * change afterwards.
 */
@TargetApi(16)
public final class SimpleExoPlayerView extends FrameLayout {
    private final View surfaceView;
    private final View shutterView;
    private final AspectRatioFrameLayout contentFrame;
    private final SubtitleView subtitleLayout;
    private final PlaybackControlView controller;
    /**
     * The timeout that maybeShowController hands to the controls while playback is not in one of
     * its hide states; it defaults to 5000 ms or comes from the show_timeout attribute.
     */
    private int controllerShowTimeoutMs;
    private boolean useController = true;
    private o player;
    private final ComponentListener componentListener;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults are a SurfaceView, resize mode 0, 5000 ms rewind, 15000 ms fast-forward and a
     * 5000 ms show timeout. Each one is replaced by its XML attribute only when attrs is non-null.
     */
    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean useTextureView = false;
        int resizeMode = 0;
        int rewindMs = 5000;
        int fastForwardMs = 15000;
        int showTimeoutMs = 5000;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleExoPlayerView, 0, 0);
            try {
                useController = a.getBoolean(R.styleable.SimpleExoPlayerView_use_controller, useController);
                useTextureView = a.getBoolean(R.styleable.SimpleExoPlayerView_use_texture_view, useTextureView);
                resizeMode = a.getInt(R.styleable.SimpleExoPlayerView_resize_mode, resizeMode);
                rewindMs = a.getInt(R.styleable.SimpleExoPlayerView_rewind_increment, rewindMs);
                fastForwardMs = a.getInt(R.styleable.SimpleExoPlayerView_fastforward_increment, fastForwardMs);
                showTimeoutMs = a.getInt(R.styleable.SimpleExoPlayerView_show_timeout, showTimeoutMs);
            }
            finally {
                // Recycling in finally returns the typed array even if reading an attribute
                // throws.
                a.recycle();
            }
        }
        // Inflating with this as the root attaches the layout's children here, so every
        // findViewById call below depends on it running first.
        LayoutInflater.from(context).inflate(R.layout.exo_simple_player_view, this);
        componentListener = new ComponentListener();
        contentFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        contentFrame.setResizeMode(resizeMode);
        shutterView = findViewById(R.id.shutter);
        subtitleLayout = (SubtitleView) findViewById(R.id.subtitles);
        subtitleLayout.setUserDefaultStyle();
        subtitleLayout.setUserDefaultTextSize();
        controller = (PlaybackControlView) findViewById(R.id.control);
        controller.b();
        controller.setRewindIncrementMs(rewindMs);
        controller.setFastForwardIncrementMs(fastForwardMs);
        this.controllerShowTimeoutMs = showTimeoutMs;
        // The use_texture_view attribute chooses the surface type. Index 0 makes the surface the
        // frame's first child, so it is drawn before any other child of that frame.
        surfaceView = useTextureView ? new TextureView(context) : new SurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.addView(surfaceView, 0);
    }
    public o getPlayer() {
        return player;
    }
    /**
     * Passing the current player again does nothing. Otherwise the old player first receives null
     * for each listener slot and for its surface, and componentListener goes to its b method, so
     * it stops driving this view.
     */
    public void setPlayer(o player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.a((k.a_2)null);
            this.player.a((o.b) null);
            this.player.b(componentListener);
            this.player.a((Surface) null);
        }
        this.player = player;
        // The controls get the player only while useController is true; setUseController hands it
        // over later.
        if (useController) {
            controller.setPlayer(player);
        }
        // The surface is passed by its concrete type, and componentListener is registered once for
        // each of the three interfaces it implements.
        if (player != null) {
            if (surfaceView instanceof TextureView) {
                player.a((TextureView) surfaceView);
            } else if (surfaceView instanceof SurfaceView) {
                player.a((SurfaceView) surfaceView);
            }
            player.a((o.b) componentListener);
            player.a((e_2.a_2) componentListener);
            player.a((k.a_2) componentListener);
            // The call is not forced, so controller.a() runs only if the playback state or the
            // earlier show mode calls for it.
            maybeShowController(false);
        } else {
            // With no player, the shutter is made visible again and controller.b() is called.
            shutterView.setVisibility(VISIBLE);
            controller.b();
        }
    }
    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }
    public boolean getUseController() {
        return useController;
    }
    public void setUseController(boolean useController) {
        if (this.useController == useController) {
            return;
        }
        this.useController = useController;
        // Same order as setPlayer: the controls only see the player while useController is true.
        if (useController) {
            controller.setPlayer(player);
        } else {
            controller.b();
            controller.setPlayer(null);
        }
    }
    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }
    public void setControllerVisibilityListener(PlaybackControlView.b listener) {
        controller.setVisibilityListener(listener);
    }
    public void setRewindIncrementMs(int rewindMs) {
        controller.setRewindIncrementMs(rewindMs);
    }
    public void setFastForwardIncrementMs(int fastForwardMs) {
        controller.setFastForwardIncrementMs(fastForwardMs);
    }
    public View getVideoSurfaceView() {
        return surfaceView;
    }
    /**
     * Only ACTION_DOWN is consumed, and only with the controls in use and a player set. Returning
     * false lets every other event pass on. A down event calls controller.b() when controller.c()
     * is true, and forces maybeShowController otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!useController || player == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (controller.c()) {
            controller.b();
        } else {
            maybeShowController(true);
        }
        return true;
    }
    /**
     * Unlike touch, every trackball event, not just a down event, forces maybeShowController.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (!useController || player == null) {
            return false;
        }
        maybeShowController(true);
        return true;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return useController ? controller.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }
    /**
     * Picks the controller's show timeout: 0 when playbackState is 1 or 4 or player.b() is false,
     * and controllerShowTimeoutMs otherwise. For example, state 3 with b() true and a 5000 setting
     * gives 5000.
     */
    private void maybeShowController(boolean isForced) {
        if (!useController || player == null) {
            return;
        }
        int playbackState = player.a();
        boolean controllerWillBeHidden = playbackState == 4 || playbackState == 1
                || !player.b();
        // This is read before setShowTimeoutMs changes the timeout, so it describes how the
        // controller was showing before this call.
        boolean wasShowingIndefinitely = controller.c() && controller.getShowTimeoutMs() <= 0;
        controller.setShowTimeoutMs(controllerWillBeHidden ? 0 : controllerShowTimeoutMs);
        // controller.a() runs when forced, when the timeout was just set to zero, or when the
        // controller had been shown with no timeout.
        if (isForced || controllerWillBeHidden || wasShowingIndefinitely) {
            controller.a();
        }
    }
    /**
     * A single object implements all three player listener interfaces, so setPlayer registers the
     * same instance for each one.
     */
    private final class ComponentListener implements e_2.a_2, k.a_2,
            o.b {
        @Override
        public void a(List<b_2> cues) {
            subtitleLayout.a(cues);
        }
        /**
         * The ratio is width times the pixel ratio over height. For example, 1440x1080 with a
         * pixel ratio of 4/3 gives 1920/1080, about 1.78. A zero height falls back to 1, which
         * avoids dividing by zero, and the rotation argument is ignored.
         */
        @Override
        public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            contentFrame.setAspectRatio(aspectRatio);
        }
        /**
         * Hides the shutter; b() below makes it visible again.
         */
        @Override
        public void a() {
            shutterView.setVisibility(GONE);
        }
        @Override
        public void b() {
            shutterView.setVisibility(VISIBLE);
        }
        @Override
        public void b(boolean timelineOrManifestChanged) {
        }
        @Override
        public void a(p timeline, Object manifest) {
        }
        /**
         * Any change to playWhenReady or playbackState re-evaluates the controls without forcing
         * them to show.
         */
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            SimpleExoPlayerView.this.maybeShowController(false);
        }
        @Override
        public void e() {
        }
        @Override
        public void a(d_2 error) {
        }
    }

}
