/*
 * A view that paints one colour with a grey border; the drawing routine is shared with
 * ColorButton.
 */
package com.pelnolin.instasquaremaker.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch that shows one colour.
 */
public class ColorPickerPanelView extends View {
    /**
     * Opaque black until setColor runs.
     */
    private int color = 0xFF000000;
    private final Paint paint = new Paint();

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        // Redraws with the new colour.
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSwatch(canvas, paint, color, getWidth(), getHeight());
    }

    /** The colour with a grey border, over width x height. */
    static void drawSwatch(Canvas canvas, Paint paint, int color, int width, int height) {
        // Fill first, then the border on the same rectangle, so the grey line sits on top.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Ending one pixel short keeps the right and bottom border inside the view.
        canvas.drawRect(0, 0, width - 1, height - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF777777);
        canvas.drawRect(0, 0, width - 1, height - 1, paint);
    }
}
