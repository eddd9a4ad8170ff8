/*
 * Animates an ImageView's image matrix toward a target translation and uniform scale by re-posting
 * one Runnable on the view's message queue for every frame. The start values come from the matrix
 * at the moment animateMatrix is called. Each frame interpolates along an accelerate-decelerate
 * curve, writes the result into the view's own matrix object and invalidates. This repeats until
 * the elapsed time reaches the duration, when onAnimationEnd clears the animating flag.
 */
package com.pelnolin.instasquaremaker.crop;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class MatrixAnimator {
    private ImageView imageView;
    private boolean animating = false;

    MatrixAnimator(ImageView imageView){
        this.imageView = imageView;
    }

    /**
     * Only MSCALE_X and the translation are read as start values, and every frame writes one scale
     * to both axes. The matrix is re-read each frame so its other entries are kept. Example: with
     * a 300 ms duration and 150 ms elapsed, progress is 0.5, which the curve maps to 0.5, so scale
     * and translation are halfway.
     */
    void animateMatrix(final int destLeft, final int destTop, final float destScale, final long duration){
        final float[] values = new float[9];
        this.imageView.getImageMatrix().getValues(values);

        final float startScale = values[Matrix.MSCALE_X];
        final float startTransX = values[Matrix.MTRANS_X];
        final float startTransY = values[Matrix.MTRANS_Y];

        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final long startTime = System.currentTimeMillis();
        this.animating = true;
        imageView.post(new Runnable() {
            @Override
            public void run() {
                float progress = (float) (System.currentTimeMillis() - startTime) / duration;
                if (progress > 1f)
                    progress = 1f;
                float ip = interpolator.getInterpolation(progress);

                float cS = (startScale + ip * (destScale - startScale));
                float cX = (startTransX + ip * (destLeft - startTransX));
                float cY = (startTransY + ip * (destTop - startTransY));
                Matrix curMatrix = imageView.getImageMatrix();
                curMatrix.getValues(values);
                values[Matrix.MTRANS_Y] = cY;
                values[Matrix.MTRANS_X] = cX;
                values[Matrix.MSCALE_X] = cS;
                values[Matrix.MSCALE_Y] = cS;
                curMatrix.setValues(values);
                imageView.invalidate();

                if (progress < 1f) {
                    imageView.post(this);
                }
                else
                    onAnimationEnd();
            }
        });
    }

    void onAnimationEnd(){
        this.animating = false;
    }
}
