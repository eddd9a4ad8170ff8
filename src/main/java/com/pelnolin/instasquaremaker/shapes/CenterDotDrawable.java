/*
 * Draws the ShapeLibrary.crossShape brush from ScaledShapeDrawable, then adds a filled circle in
 * the same second color, placed a little above the canvas center.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.Brush;

/**
 * Draws the cross shape with a filled circle near its center.
 */
public class CenterDotDrawable extends ScaledShapeDrawable {
    @Override
    public Object clone() {
        return copy();
    }

    public CenterDotDrawable(int[] colors, float width, float fullness) {
        super(ShapeLibrary.crossShape, colors, width, fullness);
        // Replaces the 0.8 scale that the ScaledShapeDrawable constructor sets. The dot radius in
        // draw also uses this scale.
        setScale(0.7f);
    }

    public CenterDotDrawable(CenterDotDrawable other) {
        super(other);
    }

    @Override
    public Brush copy() {
        return new CenterDotDrawable(this);
    }

    @Override
    public void draw(Canvas c, Paint p) {
        super.draw(c, p);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[1]);
        int width = c.getClipBounds().width();

        // The dot is centered at half the width and 47.6% of the height, with a radius of 8.9% of
        // the width times the scale. At the constructor's 0.7 scale on a 100-pixel canvas, the
        // radius is about 6.2 pixels.
        c.drawCircle(width / 2f, c.getClipBounds().height() * (0.4760f), width * 0.0890f * getScale(), paint);
    }
}
