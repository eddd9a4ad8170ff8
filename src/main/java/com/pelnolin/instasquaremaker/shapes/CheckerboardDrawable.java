package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

/**
 * Draws a 2x2 checkerboard pattern:
 * a white top-left square, the given color in the bottom-right square
 * and a lighter tint of that color elsewhere.
 */
public class CheckerboardDrawable extends AbstractBrush {
    @Override
    public Object clone() {
        return copy();
    }

    public CheckerboardDrawable(int[] colors) {
        // Base size of 20 by 20, shifted a quarter in each direction.
        super(20, 20);
        setOffsetX(.25f);
        setOffsetY(.25f);
        setColors(colors);
    }


    public CheckerboardDrawable(CheckerboardDrawable other) {
        super(other);
    }

    @Override
    public Brush copy() {
        return new CheckerboardDrawable(this);
    }

    @Override
    public void draw(Canvas c, Paint p) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        int width = c.getClipBounds().width();
        int height = c.getClipBounds().height();

        // this pixel math halves the color channels and sets their high bits, which turns it into a lighter color
        // in order for drawColor() to work properly, we must force the alpha to be 0xff
        int lighterColor = colors[0] >> 1 & 0x7f7f7f | 0xff808080;
        c.drawColor(lighterColor);
        paint.setColor(0xffffffff);
        // The integer halves round down on odd sizes, so the white square can be one pixel short
        // of the colored one.
        c.drawRect(0,0,width/2,height/2,paint);
        paint.setColor(colors[0]);
        c.drawRect(width/2, height/2, width, height, paint);
    }
}
