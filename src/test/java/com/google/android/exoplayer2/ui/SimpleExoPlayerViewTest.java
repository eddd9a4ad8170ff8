/*
 * Robolectric tests of SimpleExoPlayerView driven by StandInPlayer. The first test checks that the
 * view hands its surface to the player set on it and sizes its frame from the video's size and
 * pixel ratio. It also checks that the view hides the shutter once video shows, shows subtitles,
 * and releases the old player on a switch. The second test checks how taps, media keys and the
 * controller switch reach PlaybackControlView, and how the show timeout follows the playing state.
 */
package com.google.android.exoplayer2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.R;
import com.google.android.exoplayer2.StandInPlayer;
import com.google.android.exoplayer2.g.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SimpleExoPlayerViewTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends only an ACTION_DOWN at (5, 5), with no ACTION_UP after it, and returns whether the
     * view consumed it.
     */
    static boolean tap(View view) {
        long t = SystemClock.uptimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void thePlayerGetsTheSurfaceAndDrivesFrameShutterAndSubtitles() {
        SimpleExoPlayerView view = new SimpleExoPlayerView(context);
        AspectRatioFrameLayout frame = view.findViewById(R.id.video_frame);
        // The surface view is the video frame's first child, and it is a SurfaceView unless the
        // use_texture_view attribute is true.
        assertSame(view.getVideoSurfaceView(), frame.getChildAt(0));
        assertTrue(view.getVideoSurfaceView() instanceof SurfaceView);

        StandInPlayer first = new StandInPlayer();
        view.setPlayer(first);
        assertSame(view.getVideoSurfaceView(), first.getSurface());
        first.showVideo(720, 576, 1.4222f);
        // 720 × 1.4222 ≈ 1024, so the frame's ratio is the displayed width over the height, 1024 /
        // 576 ≈ 1.78, rather than 720 / 576.
        assertEquals(1024f / 576f, frame.getAspectRatio(), 0.01f);
        assertEquals(View.GONE, view.findViewById(R.id.shutter).getVisibility());
        first.showCues(Arrays.asList(new b_2("Hello"), new b_2("there")));
        // The cue texts are joined with a newline, in list order.
        assertEquals("Hello\nthere", ((TextView) view.findViewById(R.id.subtitles)).getText().toString());

        StandInPlayer second = new StandInPlayer();
        view.setPlayer(second);
        // Setting a second player clears the surface and listeners on the first and registers on
        // the second, so one view never drives two players.
        assertNull(first.getSurface());
        assertFalse(first.hasListeners());
        assertTrue(second.hasListeners());
        view.setPlayer(null);
        // With no player, the shutter covers the frame again.
        assertEquals(View.VISIBLE, view.findViewById(R.id.shutter).getVisibility());

        SimpleExoPlayerView texture = new SimpleExoPlayerView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.use_texture_view, "true").build());
        assertTrue(texture.getVideoSurfaceView() instanceof TextureView);
    }

    @Test
    public void touchesAndKeysGoToTheControlsWhichStayUpUnlessPlaying() {
        SimpleExoPlayerView view = new SimpleExoPlayerView(context);
        PlaybackControlView controls = view.findViewById(R.id.control);
        StandInPlayer player = new StandInPlayer();
        view.setPlayer(player);
        // idle: the controls show and stay
        assertTrue(controls.c());
        // The show timeout is 0 while idle or paused and 5000 ms while playing, so the controls
        // hide on their own only during playback.
        assertEquals(0, controls.getShowTimeoutMs());
        player.setState(true, 3);
        assertEquals(5000, controls.getShowTimeoutMs());
        // Each tap is consumed and flips the value controls.c() returns.
        assertTrue(tap(view));
        assertFalse(controls.c());
        assertTrue(tap(view));
        assertTrue(controls.c());
        player.setState(false, 3); // paused
        assertEquals(0, controls.getShowTimeoutMs());

        controls.b();
        // The view consumes a media play key while its controller is in use.
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        assertTrue(controls.c());

        // Turning the controller off detaches the player from the controls and stops taps from
        // being consumed. Turning it back on reattaches the same player.
        view.setUseController(false);
        assertFalse(controls.c());
        assertNull(controls.getPlayer());
        assertFalse(tap(view));
        view.setUseController(true);
        assertSame(player, controls.getPlayer());
    }
}
