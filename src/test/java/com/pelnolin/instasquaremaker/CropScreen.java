/*
 * Locates the crop's right edge on screen. It maps the drawable's intrinsic bounds through the
 * view's image matrix, then takes getCropRight as a fraction of the mapped width.
 */
package com.pelnolin.instasquaremaker;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.pelnolin.instasquaremaker.crop.CropImageView;

/** Where things are on the crop screen, in the view's pixels. */
class CropScreen {
    /** x and y of the crop's right edge, and the shown image's width. */
    static float[] rightEdge(CropImageView view) {
        Drawable d = view.getDrawable();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        view.getImageMatrix().mapRect(image);
        // For an image shown from x 40 with a width of 400 and a crop right of 0.75, the edge is
        // at 40 + 300 = 340.
        return new float[]{image.left + view.getCropRight() * image.width(), image.centerY(), image.width()};
    }
}
