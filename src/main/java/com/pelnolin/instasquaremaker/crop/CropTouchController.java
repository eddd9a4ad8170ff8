/*
 * Translates raw touch events into edits of the host's project settings and then asks the activity
 * to redraw. getTouchListener has to run first: it turns the slop from dp into pixels and builds
 * the ScaleGestureDetector that the move handler consults. Each event goes through the switch and
 * is then fed to the detector. The shared touchMode field decides whether moves pan: 1 after
 * ACTION_DOWN, 2 once a pinch begins, 0 after a finger lifts. Pinches rewrite the margin and both
 * offsets together, while drags add per-axis fractions to the offsets once the finger has passed
 * the slop.
 */
package com.pelnolin.instasquaremaker.crop;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pelnolin.instasquaremaker.ImageHolder;
import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.ui.EditController;
import com.pelnolin.instasquaremaker.ui.EditToolbar;

/**
 * Turns touches on the crop view into crop edits. A one-finger drag pans the offsets, a pinch
 * changes the inset, and lifting a finger commits the crop while the edit toolbar is active.
 */
public class CropTouchController {
    /**
     * Supplies the activity, the project settings that are edited in place, and the current
     * toolbar, which decides whether a release refreshes the icons.
     */
    EditController host;
    private ScaleGestureDetector scaleDetector;
    /**
     * Panning runs only while this is 1, so after a pinch the finger left on screen does not pan
     * until a new ACTION_DOWN.
     */
    private int touchMode = 0;
    /**
     * Static and therefore shared by every controller; getTouchListener replaces the 5 with
     * touchSlopDp scaled by display density, e.g. 14 dp at density 2.0 gives 28 px.
     */
    private static int touchSlopPx = 5;
    private static int touchSlopDp = 14;

    public CropTouchController(EditController editController) {
        this.host = editController;
    }

    public View.OnTouchListener getTouchListener() {
        final float scale = host.getActivity().getResources().getDisplayMetrics().density;
        touchSlopPx = (int) (touchSlopDp * scale);
        // The detector is built once and reused on later calls; ACTION_MOVE calls
        // scaleDetector.isInProgress(), so the listener has to be obtained here before touches
        // arrive.
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(host.getActivity(), scaleListener);
        }
        return touchListener;
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks the gesture as a pinch so ACTION_MOVE stops panning for the rest of this
            // gesture.
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float ratio = detector.getScaleFactor();
            // The inner span is 1000 minus the margin taken from both sides. It is scaled by the
            // pinch factor, clamped to 500..1000 and turned back into a margin of 0..250. Example:
            // margin 100 gives range 800; a factor of 1.1 gives wr 880 and margin 60, while a
            // factor of 0.5 is clamped to wr 500 and margin 250.
            int current = host.getProjectSettings().getMargin();
            int range = 1000 - current * 2;
            int wr = Math.max(500, Math.min(1000, (int) (range * ratio)));
            int hr = 1000 - wr;
            // Integer division drops half a unit when 1000 - wr is odd, e.g. wr 881 gives margin
            // 59.
            hr /= 2;
            host.getProjectSettings().setMargin(hr);
            // Recomputed after the margin is written so the aspect check below sees the image
            // dimensions under the new settings.
            ImageHolder imageHolder = host.getActivity().computeEditState(host.getProjectSettings());
            float xRatio = 0;
            float yRatio = 0;
            // Only one axis gets slack: a 600x800 image gives xRatio 0.25 and yRatio 0, a
            // landscape image the mirror case, and a square 0 on both.
            if (imageHolder.getWidth() < imageHolder.getHeight())
                xRatio = 1 - (imageHolder.getWidth() / (float) imageHolder.getHeight());
            else
                yRatio = 1 - (imageHolder.getHeight() / (float) imageHolder.getWidth());
            // Each offset moves by half the change in the inner span, in units of 1000: growing
            // from 800 to 880 subtracts 0.04 from both. The clamp then keeps each offset between 0
            // and its axis ratio plus (1000 - wr) / 1000, which is 0.12 extra for wr 880.
            host.getProjectSettings().setOffsetX(host.getProjectSettings().getOffsetX() + (range - wr) / 2000f);
            host.getProjectSettings().setOffsetX(Math.max(0, Math.min(host.getProjectSettings().getOffsetX(),
                    xRatio + (1000 - wr) / 1000f)));
            host.getProjectSettings().setOffsetY(host.getProjectSettings().getOffsetY() + (range - wr) / 2000f);
            host.getProjectSettings().setOffsetY(Math.max(0, Math.min(host.getProjectSettings().getOffsetY(),
                    yRatio + (1000 - wr) / 1000f)));

            // Redraws only when the integer margin actually differs from the value read at the
            // start of this callback.
            if (current != host.getProjectSettings().getMargin())
                host.getActivity().refreshPreview();

            return true;
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // startPoint anchors the next pan delta and moves to the finger after each applied pan, so
        // deltas are incremental. lastPoint stays at the ACTION_DOWN position and is the reference
        // for the slop test.
        PointF startPoint = new PointF();
        PointF lastPoint = new PointF();
        // Per-axis latches: once the finger strays more than touchSlopPx from the down point along
        // an axis, that axis stays unlocked until the next ACTION_DOWN.
        boolean movedY = false;
        boolean movedX = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Reads the first pointer only; the pan branch below runs only when exactly one
            // pointer is down.
            PointF curTouch = new PointF(event.getX(), event.getY());

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPoint.set(event.getX(), event.getY());
                    lastPoint.set(startPoint);
                    touchMode = 1;
                    movedX = movedY = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchMode = 0;
                    if (host.getCurrentToolbar() instanceof EditToolbar) {
                        host.getActivity().refreshPreview();
                        host.getActivity().updateAlignmentIcon();
                        host.getActivity().updateMarginIcon();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1 && !scaleDetector.isInProgress()) {
                        if (1 == event.getPointerCount()) {
                            if (!movedX && touchSlopPx < Math.abs((int) (curTouch.x - lastPoint.x)))
                                movedX = true;
                            if (!movedY && touchSlopPx < Math.abs((int) (curTouch.y - lastPoint.y)))
                                movedY = true;

                            int dx = (int) (curTouch.x - startPoint.x);
                            int dy = (int) (curTouch.y - startPoint.y);

                            // A locked axis contributes nothing. With a 28 px slop, moving 10 px
                            // right and 40 px down pans only vertically, and because startPoint
                            // then jumps to the finger, those 10 px are dropped.
                            if (!movedX)
                                dx = 0;
                            if (!movedY)
                                dy = 0;
                            // Before either axis unlocks, startPoint is left at the down point, so
                            // the first applied pan includes the distance travelled inside the
                            // slop.
                            if (0 == dx && 0 == dy)
                                break;

                            CropImageView cropImageView = (CropImageView) host.getActivity().findViewById(R.id.cropview);
                            if (null != cropImageView) {
                                float fracOfCurTouchCrop = cropImageView.toCropFractionClamped(dx, true, false);
                                float fracOfCurTouchCropY = cropImageView.toCropFractionClamped(dy, false, false);

                                // Any drag switches the alignment to 4 before the converted
                                // fractions are added to the stored offsets.
                                host.getProjectSettings().setAlignment(4);
                                host.getProjectSettings().setOffset(fracOfCurTouchCrop + host.getProjectSettings().getOffsetX(), fracOfCurTouchCropY + host.getProjectSettings().getOffsetY());
                                // Re-anchoring keeps the next delta relative to this event, so the
                                // same movement is not added twice.
                                startPoint.set(curTouch.x, curTouch.y);
                                host.getActivity().refreshPreview();
                            }
                        }
                    }
                    break;
                // Lifting a secondary finger also drops the mode to 0, which is why the remaining
                // finger does not pan after a pinch. It runs the same refresh as a full release
                // when the edit toolbar is showing.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    if (host.getCurrentToolbar() instanceof EditToolbar) {
                        host.getActivity().refreshPreview();
                        host.getActivity().updateAlignmentIcon();
                        host.getActivity().updateMarginIcon();
                    }
                    break;
            }
            // Fed after the switch for every event, so a pinch detected during an ACTION_MOVE sets
            // mode 2 only after that event's pan branch has already run.
            if (null != scaleDetector)
                scaleDetector.onTouchEvent(event);
            // Returning true keeps the view delivering the rest of the gesture, which the detector
            // needs in order to see pinches.
            return true;
        }
    };
}
