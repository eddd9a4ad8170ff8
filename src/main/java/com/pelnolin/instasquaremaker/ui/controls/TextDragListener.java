/*
 * Lets the user drag a view vertically inside a bounding view and reports a near-stationary press
 * and release as a click. DOWN records the view's position and the raw touch point. MOVE offsets
 * the view's Y by how far the finger has moved since DOWN. UP compares the release point with the
 * DOWN point to detect a tap.
 */
package com.pelnolin.instasquaremaker.ui.controls;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class TextDragListener implements View.OnTouchListener {
    private static final String TAG = TextDragListener.class.getSimpleName();

    private View boundsView;
    private DragCallback listener;

    private float downX, downY; // used for tap recognition
    private int initialTop;
    private float touchStartRawY;

    private int initialLeft;
    private float touchStartRawX;

    public TextDragListener(View boundsView, DragCallback listener) {
        this.boundsView = boundsView;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // All three actions rely on the fields set at DOWN, so a gesture must begin with DOWN for
        // MOVE and UP to give sensible results.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                initialTop = (int) ViewHelper.getY(v);
                touchStartRawY = ev.getRawY();
                initialLeft = (int) ViewHelper.getX(v);
                touchStartRawX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getRawX();
                float upY = ev.getRawY();
                if (isTap(downX, upX, downY, upY)) {
                    listener.onClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getRawY() - v.getHeight();
                // Moves are ignored whenever the finger leaves the band, so the view stops at its
                // last accepted position.
                if (isWithinBounds((int) ev.getRawY(), v, boundsView)) {
                    // Example: initialTop 100, touchStartRawY 500 and current raw Y 560 put the
                    // view at Y 160.
                    ViewHelper.setY(v, initialTop + (int) (ev.getRawY() - touchStartRawY));
                }
                break;
        }
        // Consuming every event, DOWN included, keeps the later MOVE and UP events of the gesture
        // coming to this listener.
        return true;
    }

    private boolean isWithinBounds(int rawY, View child, View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        int parentTop = location[1];
        int parentBottom = parentTop + parent.getHeight();

        // The band is the parent's screen extent inset by half the child's height. Example: parent
        // top 200, height 1000, child height 100 accepts raw Y strictly between 250 and 1150.
        return rawY > parentTop + child.getHeight() / 2 && rawY < parentBottom - child.getHeight() / 2;
    }

    /**
     * A tap means the finger moved at most 5 px on each axis, in screen coordinates: the dragged
     * view follows the finger, so its local coordinates hardly change.
     */
    private boolean isTap(float downX, float upX, float downY, float upY) {
        float offsetX = Math.abs(downX - upX);
        float offsetY = Math.abs(downY - upY);
        return !(offsetX > 5.0F) && !(offsetY > 5.0F);
    }

    public interface DragCallback {
        void onClick();
    }
}
