/*
 * Owns one native image along with the rotation it was turned to, a crop rectangle, a brush state
 * and an overlay chain, so a renderer can keep pixels next to the keys they were made from.
 * allocate and release free any held image first, and release also resets the rotation to 0.
 * setRotation turns the pixels by the change in degrees, while setRotationRaw only records a
 * number.
 */
package com.pelnolin.instasquaremaker;

import android.graphics.RectF;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.BrushSnapshot;
import com.pelnolin.instasquaremaker.brush.BrushState;
import com.pelnolin.instasquaremaker.brush.ImageFilter;
import com.pelnolin.instasquaremaker.effects.FilterChain;

public class ImageHolder {
    private ILvImage image = null;
    private int rotation = 0;
    private RectF cropRect = null;
    /**
     * The transform these pixels were last rendered with, which the renderer compares to decide
     * whether to render again.
     */
    private BrushState filter = null;
    private FilterChain overlays = null;
    private BrushSnapshot pipeline = null;
    /**
     * Starts true; the renderer drops a target image of the wrong size only while this reports
     * true.
     */
    private boolean ready = true;

    public ImageHolder() {
        this.overlays = new FilterChain();
    }

    public void allocate(int width, int height, int format) {
        release();
        this.image = new ILvImage(width, height, format);
    }

    public final void release() {
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }
        this.rotation = 0;
    }

    /**
     * Unlike the size getters this does not check for a missing image, so an image must be held.
     */
    public final int getFormat() {
        return this.image.getFormat();
    }

    public final int getWidth() {
        return this.image != null ? this.image.getWidth() : 0;
    }

    public final int getHeight() {
        return this.image != null ? this.image.getHeight() : 0;
    }

    public final ILvImage getImage() {
        return this.image;
    }

    public final void setImage(ILvImage image) {
        this.image = image;
    }

    public final int getRotation() {
        return this.rotation;
    }

    /**
     * Needs a held image; a square image is not portrait.
     */
    public final boolean isPortrait() {
        return this.image.getWidth() < this.image.getHeight();
    }

    public final void setRotation(int degrees) {
        ILvImage rotated;
        if (degrees != this.rotation) {
            // Turns by the change, wrapped into the 0 to 359 range: going from 270 to 90 gives a
            // delta of -180, plus 360 gives 180, so rotate180 runs. For any other remainder, such
            // as 0 when going from 0 to 360, the field is updated but the pixels stay as they are.
            int delta = degrees - this.rotation;
            if (delta < 0) {
                delta += 360;
            }
            this.rotation = degrees;
            switch (delta % 360) {
                case 90:
                    rotated = this.image.rotate90();
                    break;
                case 180:
                    rotated = this.image.rotate180();
                    break;
                case 270:
                    rotated = this.image.rotate270();
                    break;
                default:
                    return;
            }
            // The old image is released only after the rotated one exists, which takes its EXIF.
            rotated.setExifInterface(this.image.getExifInterface());
            this.image.release();
            this.image = rotated;
        }
    }

    void setRotationRaw(int degrees) {
        this.rotation = degrees;
    }

    public void setCropRect(RectF rectF) {
        this.cropRect = rectF;
    }

    public boolean isCropEqual(RectF rectF) {
        // A null crop counts as equal to the full unit rectangle from 0,0 to 1,1; rectF may be
        // null only when no crop is set.
        return this.cropRect == rectF || (this.cropRect == null && rectF.left == 0.0f && rectF.right == 1.0f && rectF.top == 0.0f && rectF.bottom == 1.0f) || (this.cropRect != null && this.cropRect.left == rectF.left && this.cropRect.right == rectF.right && this.cropRect.top == rectF.top && this.cropRect.bottom == rectF.bottom);
    }

    public void setFilter(BrushState brushState) {
        this.filter = brushState;
    }

    public BrushState getFilter() {
        return this.filter;
    }

    public void setOverlay(int slot, ImageFilter imageFilter) {
        // Stores a clone, so later changes to the caller's filter do not alter what is kept here;
        // null clears the slot.
        this.overlays.setFilter(slot, imageFilter != null ? (ImageFilter) imageFilter.clone() : null);
    }

    public ImageFilter getOverlay(int slot) {
        return this.overlays.getFilter(slot);
    }

    public FilterChain getOverlays() {
        return this.overlays;
    }

    public void applyOverlays(FilterChain filterStack) {
        this.overlays.copyFrom(filterStack);
    }

    public boolean isReady() {
        return this.ready;
    }
}
