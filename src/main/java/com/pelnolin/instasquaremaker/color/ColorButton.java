/*
 * An image button that paints only a colour swatch and returns that colour when asked.
 */
package com.pelnolin.instasquaremaker.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageButton;

/**
 * A swatch button filled with its colour and a grey border.
 */
public class ColorButton extends ImageButton {
    /**
     * Fixed at construction.
     */
    private final int color;
    private final Paint paint = new Paint();

    public ColorButton(Context context, int color) {
        super(context);
        this.color = color;
    }

    public int getBackgroundColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        // Replaces the whole draw, so the button's own background, image and pressed states are
        // not painted.
        ColorPickerPanelView.drawSwatch(canvas, paint, color, getWidth(), getHeight());
    }
}
