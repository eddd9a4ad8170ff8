/*
 * Draws four nested discs at the clip centre and at each corner over a colors[0] background. The
 * largest disc is drawn first, so each smaller disc paints over the previous one and leaves a
 * ring. Radii are fixed fractions of 35% of the clip's shorter side, and ring colors cycle through
 * the palette starting at index 1.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

/**
 * Concentric rings in the center and around each corner.
 */

public class CornerCirclesPattern extends AbstractBrush {
    /**
     * Fractions of maxR in descending order; the paint-over ring effect depends on this order.
     */
    float[] rs = {0.99f, 0.75f, 0.57f, 0.24f};

    @Override
    public Object clone() {
        return copy();
    }

    public CornerCirclesPattern(CornerCirclesPattern q) {
        q.copyTo(this);
    }

    public CornerCirclesPattern(int[] colors, float tiledHorizontally,
                                float tiledVertically) {
        super(tiledHorizontally, tiledVertically);
        setColors(colors);
        this.color = colors[0];
        this.angle = 0;
    }

    @Override
    public void draw(Canvas c, Paint paint) {
        c.drawColor(colors[0]);
        Paint p2 = new Paint();
        p2.setFlags(Paint.ANTI_ALIAS_FLAG);
        p2.setStyle(Paint.Style.FILL);

        int w = c.getClipBounds().width();
        int h = c.getClipBounds().height();
        float x0 = w / 2;
        float y0 = h / 2;
        float maxR = Math.min(w, h) * 0.35f;
        for (int i = 0; i < rs.length; i++) {
            // Wraps modulo the palette size: with three colors the rings use indexes 1, 2, 0, 1.
            p2.setColor(colors[(1 + i) % colors.length]);
            c.drawCircle(x0, y0, rs[i] * maxR, p2);
            // Corner centres sit at 0 or one pixel past w and h, so only about a quarter of each
            // corner disc lands inside the clip.
            c.drawCircle(0, 0, rs[i] * maxR, p2);
            c.drawCircle(0, h + 1, rs[i] * maxR, p2);
            c.drawCircle(w + 1, 0, rs[i] * maxR, p2);
            c.drawCircle(w + 1, h + 1, rs[i] * maxR, p2);
        }
    }

    @Override
    public Brush copy() {
        return new CornerCirclesPattern(CornerCirclesPattern.this);
    }
}
