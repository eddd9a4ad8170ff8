/*
 * Draws lines of colors[1] dots that grow along the long axis of the tile, over a colors[0]
 * background. The superclass's getWidth and getHeight choose the direction, and the clip's aspect
 * ratio sets the dot count. Each loop pass steps half a cell at a time, alternating a dot on the
 * centre line with a pair of dots centred on the two edges.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

public class DotGridPattern extends AbstractBrush {
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The flag puts 17 into the first superclass argument and 1 into the second, or the reverse
     * when it is false.
     */
    public DotGridPattern(int[] colors, boolean tiledVertically) {
        super(tiledVertically ? 17.0f : 1.0f,
                !tiledVertically ? 17.0f : 1.0f);
        setColors(colors);
    }

    public DotGridPattern(DotGridPattern q) {
        q.copyTo(this);
    }

    @Override
    public void draw(Canvas c, Paint p) {
        c.drawColor(colors[0]);
        Paint p2 = new Paint();
        p2.setFlags(Paint.ANTI_ALIAS_FLAG);
        p2.setStyle(Paint.Style.FILL);
        int w = c.getClipBounds().width();
        int h = c.getClipBounds().height();

        if (getWidth() > getHeight()) {
            // column of growing dots down the middle and along both side edges
            int k = (int) (Math.max(w / h, h / w) * (15f / 17f));
            float x0 = w / 2;
            float y0 = h / k / 2;
            // The radius starts at a twentieth of half the width and grows by half that at every
            // half-step. For w = 100, centre dots are 2.5, 5, 7.5 and so on, with each edge pair
            // 1.25 larger than the dot before it. For h = 1000 and k = 8, each half-step is 62 px.
            float r0 = w / 2 / 20f;
            float r_inc = r0 / 2;

            for (int i = 0; i < k; i++) {
                p2.setColor(colors[1]);
                c.drawCircle(x0, y0, r0, p2);
                r0 += r_inc;
                y0 += h / k / 2;
                c.drawCircle(0, y0, r0, p2);
                c.drawCircle(w, y0, r0, p2);
                r0 += r_inc;
                y0 += h / k / 2;
            }
        } else {
            // row of growing dots from the right, across the middle and along top and bottom edges
            int k = (int) (Math.max(w / h, h / w) * (15f / 17f));
            // Same walk with the axes swapped: x0 holds the vertical centre and y0 the distance in
            // from the right edge.
            float x0 = h / 2;
            float y0 = w / k / 2;
            float r0 = h / 2 / 20f;
            float r_inc = r0 / 2;

            for (int i = 0; i < k; i++) {
                p2.setColor(colors[1]);
                c.drawCircle(w - y0, x0, r0,
                        p2);
                r0 += r_inc;
                y0 += w / k / 2;
                c.drawCircle(w - y0, 0, r0, p2);
                c.drawCircle(w - y0, h, r0, p2);
                r0 += r_inc;
                y0 += w / k / 2;
            }
        }
    }

    @Override
    public Brush copy() {
        return new DotGridPattern(DotGridPattern.this);
    }

    @Override
    public boolean matches(Brush brush) {
        if (!(brush instanceof DotGridPattern))
            return false;
        return super.matches(brush);
    }
}
