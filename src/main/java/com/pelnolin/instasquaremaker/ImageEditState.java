package com.pelnolin.instasquaremaker;

import com.pelnolin.instasquaremaker.effects.FilterChain;
import com.pelnolin.instasquaremaker.frame.FrameEffect;
import com.pelnolin.instasquaremaker.brush.BrushState;
import com.pelnolin.instasquaremaker.brush.BrushSnapshot;

/**
 * Mutable edit state: bounds, offsets, margin, background color and alignment, plus transform,
 * history, filters and frame objects.
 */
public class ImageEditState {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float offsetX = -1f;
    private float offsetY = -1f;
    private int margin = 0;
    private int backgroundColor = -1;
    private int alignment = 0;
    BrushState transform = new BrushState();
    BrushSnapshot history = new BrushSnapshot();
    FilterChain filters = new FilterChain();
    FrameEffect frame = null;

    /**
     * Starts with the whole image: left and top at 0, right and bottom at 1.
     */
    public ImageEditState() {
        left = 0f;
        top = 0f;
        right = 1.0f;
        bottom = 1f;
    }

    /**
     * Only releases the filters and restores margin, background color and alignment; bounds,
     * offsets, transform, history and frame keep their values.
     */
    public void reset() {
        filters.release();
        margin = 0;
        backgroundColor = -1;
        alignment = 0;
    }

    public int getMargin() {
        return margin;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * The crop as fractions of the image: left and right bound x, top and bottom bound y.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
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

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public BrushState getTransform() {
        return transform;
    }

    public BrushSnapshot getHistory() {
        return history;
    }

    public void setFrame(FrameEffect effect) {
        this.frame = effect;
    }

    public FrameEffect getFrame() {
        return frame;
    }

    public FilterChain getFilters() {
        return filters;
    }
}
