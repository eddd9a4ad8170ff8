/*
 * A single mutable slot for the preview bitmap; callers choose between dropping the reference and
 * recycling the bitmap.
 */
package com.pelnolin.instasquaremaker;

import android.graphics.Bitmap;

/**
 * Keeps the bitmap that the preview shows, so that it can be reused while its size stays.
 */
public class BitmapHolder {
    private Bitmap bitmap = null;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Forgets the bitmap without recycling it; a view may still show it.
     */
    public void clear() {
        bitmap = null;
    }

    /**
     * Recycles the bitmap to free its memory.
     */
    public void release() {
        // Recycles only a bitmap not already recycled; the slot is emptied either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
