/*
 * Immutable pairing of a Bitmap with four float bounds and the View it belongs to, set once in the
 * constructor and only read afterwards.
 */
package com.pelnolin.instasquaremaker;

import android.graphics.Bitmap;
import android.view.View;

public class ImageModel {
    private float left;
    private float top;
    private float right;
    private float bottom;

    private View view;
    private Bitmap bitmap;

    public ImageModel(Bitmap bitmap, float left, float top, float right, float bottom, View view) {
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.view = view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public View getView() {
        return view;
    }

    /**
     * Lists only the four bounds; bitmap and view are left out.
     */
    @Override
    public String toString() {
        return "ImageModel{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
