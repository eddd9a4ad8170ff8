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
 * Frame layout holding the views inflated from exo_simple_player_view plus a video view created in
 * code. The video view goes in at index 0 of the aspect-ratio frame, so it draws beneath the
 * frame's other children.
 */
@TargetApi(16)
public final class SimpleExoPlayerView extends FrameLayout {
    /*渲染·视频*/
    private final View a;
    /*渲染·覆盖*/
    private final View b_3;
    /*渲染·锁比例框架*/
    private final AspectRatioFrameLayout d;
    /*渲染·字幕*/
    private final SubtitleView c;
    /*渲染·控制*/
    private final PlaybackControlView e_3;
    /*参数·管理器隐藏时间*/
    private int i;
    /*状态·显示控制器*/
    private boolean h = true;
    /*状态·管理器*/
    private o g;
    /*事件·组件监听器*/
    private final a_2 f;

    /*构造：SimpleExoPlayerView*/
    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    /*构造：SimpleExoPlayerView*/
    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*构造：SimpleExoPlayerView*/
    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when attrs is null or an attribute is absent: controls on, SurfaceView, 5000 ms
        // rewind, 15000 ms fast-forward, 5000 ms controller timeout.
        boolean useTextureView = false;
        int resizeMode = 0;
        int rewindMs = 5000;
        int fastForwardMs = 15000;
        int showTimeoutMs = 5000;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleExoPlayerView, 0, 0);
            try {
                h = a.getBoolean(R.styleable.SimpleExoPlayerView_use_controller, h);
                useTextureView = a.getBoolean(R.styleable.SimpleExoPlayerView_use_texture_view, useTextureView);
                resizeMode = a.getInt(R.styleable.SimpleExoPlayerView_resize_mode, resizeMode);
                rewindMs = a.getInt(R.styleable.SimpleExoPlayerView_rewind_increment, rewindMs);
                fastForwardMs = a.getInt(R.styleable.SimpleExoPlayerView_fastforward_increment, fastForwardMs);
                showTimeoutMs = a.getInt(R.styleable.SimpleExoPlayerView_show_timeout, showTimeoutMs);
            }
            finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                a.recycle();
            }
        }
        LayoutInflater.from(context).inflate(R.layout.exo_simple_player_view, this);
        f = new a_2();
        d = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        d.setResizeMode(resizeMode);
        b_3 = findViewById(R.id.shutter);
        c = (SubtitleView) findViewById(R.id.subtitles);
        c.setUserDefaultStyle();
        c.setUserDefaultTextSize();
        e_3 = (PlaybackControlView) findViewById(R.id.control);
        e_3.b();
        e_3.setRewindIncrementMs(rewindMs);
        e_3.setFastForwardIncrementMs(fastForwardMs);
        this.i = showTimeoutMs;
        // The surface type is fixed at construction; only XML can choose a TextureView.
        a = useTextureView ? new TextureView(context) : new SurfaceView(context);
        a.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        d.addView(a, 0);
    }
    /*获取·管理器*/
    public o getPlayer() {
        return g;
    }
    /*设置·管理器*/
    public void setPlayer(o player) {
        // Passing the current player again is a no-op, so listeners are never registered twice on
        // it.
        if (this.g == player) {
            return;
        }
        // The previous player has its listeners and surface cleared before the new one is
        // attached.
        if (this.g != null) {
            this.g.a((k.a_2)null);
            this.g.a((o.b) null);
            this.g.b(f);
            this.g.a((Surface) null);
        }
        this.g = player;
        // The controls get the player only while h is true; setUseController hands it over later.
        if (h) {
            e_3.setPlayer(player);
        }
        if (player != null) {
            if (a instanceof TextureView) {
                player.a((TextureView) a);
            } else if (a instanceof SurfaceView) {
                player.a((SurfaceView) a);
            }
            player.a((o.b) f);
            player.a((e_2.a_2) f);
            player.a((k.a_2) f);
            // Not forced: the controller shows only if it must stay up or was already pinned.
            a(false);
        } else {
            // With no player the shutter covers the video area again.
            b_3.setVisibility(VISIBLE);
            e_3.b();
        }
    }
    /*渲染·锁比例框架*/
    public void setResizeMode(int resizeMode) {
        d.setResizeMode(resizeMode);
    }
    /*状态·显示控制器*/
    public boolean getUseController() {
        return h;
    }
    /*状态·显示控制器*/
    public void setUseController(boolean useController) {
        if (this.h == useController) {
            return;
        }
        this.h = useController;
        // Same order as setPlayer: the controls only ever see g while h is true.
        if (useController) {
            e_3.setPlayer(g);
        } else {
            e_3.b();
            e_3.setPlayer(null);
        }
    }
    /*参数·管理器隐藏时间*/
    public int getControllerShowTimeoutMs() {
        return i;
    }
    /*参数·管理器隐藏时间*/
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.i = controllerShowTimeoutMs;
    }
    /*监听器·管理器可见性变化*/
    public void setControllerVisibilityListener(PlaybackControlView.b listener) {
        e_3.setVisibilityListener(listener);
    }
    /*参数·倒退增益毫秒*/
    public void setRewindIncrementMs(int rewindMs) {
        e_3.setRewindIncrementMs(rewindMs);
    }
    /*参数·快进增益毫秒*/
    public void setFastForwardIncrementMs(int fastForwardMs) {
        e_3.setFastForwardIncrementMs(fastForwardMs);
    }
    /*视频·表面视图*/
    public View getVideoSurfaceView() {
        return a;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN toggles the controls. Every other action, and any touch while disabled
        // or without a player, is left unconsumed.
        if (!h || g == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (e_3.c()) {
            e_3.b();
        } else {
            a(true);
        }
        return true;
    }
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball event forces the controls on.
        if (!h || g == null) {
            return false;
        }
        a(true);
        return true;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While controls are enabled every key goes to the control view and skips FrameLayout's
        // own dispatch.
        return h ? e_3.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }
    /*可能显示控制器*/
    private void a(boolean isForced) {
        if (!h || g == null) {
            return;
        }
        int playbackState = g.a();
        boolean controllerWillBeHidden = playbackState == 4 || playbackState == 1
                || !g.b();
        boolean wasShowingIndefinitely = e_3.c() && e_3.getShowTimeoutMs() <= 0;
        e_3.setShowTimeoutMs(controllerWillBeHidden ? 0 : i);
        // e_3.a() runs when forced, when the timeout was just set to zero, or when the controller
        // had been shown with no timeout.
        if (isForced || controllerWillBeHidden || wasShowingIndefinitely) {
            e_3.a();
        }
    }
    /*类：组件监听器*/
    private final class a_2 implements e_2.a_2, k.a_2,
            o.b {
        @Override
        public void a(List<b_2> cues) {
            c.a(cues);
        }
        @Override
        public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // A zero height falls back to 1. Example: 1280x720 at ratio 1.0 gives 1.78; 720x576 at
            // 1.4222 gives 1024/576 = 1.78.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            d.setAspectRatio(aspectRatio);
        }
        @Override
        public void a() {
            b_3.setVisibility(GONE);
        }
        @Override
        public void b() {
            b_3.setVisibility(VISIBLE);
        }
        @Override
        public void b(boolean timelineOrManifestChanged) {
        }
        @Override
        public void a(p timeline, Object manifest) {
        }
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // Every state change re-evaluates controller visibility without forcing it.
            SimpleExoPlayerView.this.a(false);
        }
        @Override
        public void e() {
        }
        @Override
        public void a(d_2 error) {
        }
    }

}
