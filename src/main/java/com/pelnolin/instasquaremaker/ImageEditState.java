package com.pelnolin.instasquaremaker;

import com.pelnolin.instasquaremaker.effects.FilterChain;
import com.pelnolin.instasquaremaker.frame.FrameEffect;
import com.pelnolin.instasquaremaker.brush.BrushState;
import com.pelnolin.instasquaremaker.brush.BrushSnapshot;

/**
 * Mutable edit state: bounds, offsets, mode, selected index and layer, plus transform, history,
 * undo stack and listener objects.
 */
public class ImageEditState {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float offsetX = -1f;
    private float offsetY = -1f;
    private int mode = 0;
    private int selectedIndex = -1;
    private int layer = 0;
    BrushState transform = new BrushState();
    BrushSnapshot history = new BrushSnapshot();
    FilterChain undoStack = new FilterChain();
    FrameEffect listener = null;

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
     * Only releases the undo stack and restores mode, selected index and layer; bounds, offsets,
     * transform, history and listener keep their values.
     */
    public void reset() {
        undoStack.release();
        mode = 0;
        selectedIndex = -1;
        layer = 0;
    }

    public int getMode() {
        return mode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getLayer() {
        return layer;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLayer(int layer) {
        this.layer = layer;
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

    public void setListener(FrameEffect effect) {
        this.listener = effect;
    }

    public FrameEffect getListener() {
        return listener;
    }

    public FilterChain getUndoStack() {
        return undoStack;
    }
}
