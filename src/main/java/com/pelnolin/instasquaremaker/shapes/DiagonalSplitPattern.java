/*
 * Fills the clip with straight diagonal bands, one per color, in two fans that meet along a
 * diagonal. Each side is split into colors.length equal parts, and every band is a quadrilateral
 * joining matching division points on two adjacent edges. The reversed flag decides which diagonal
 * the fans meet on and the color order. Copies and matches carry reversed along with the
 * AbstractBrush state.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

public class DiagonalSplitPattern extends AbstractBrush {
    @Override
    public Object clone() {
        return copy();
    }

    public DiagonalSplitPattern(DiagonalSplitPattern other) {
        super(other);
        reversed = other.reversed;
    }

    public DiagonalSplitPattern(boolean reversed, int[] colors,
                                float tiledHorizontally, float tiledVertically) {
        super(tiledHorizontally, tiledVertically);
        this.reversed = reversed;
        setColors(colors);
    }

    public DiagonalSplitPattern(int[] colors) {
        // Shorthand chain: not reversed, then tiling of 10 by 10.
        this(false, colors);
    }

    public DiagonalSplitPattern(boolean reversed, int[] colors) {
        this(reversed, colors, 10, 10);
    }

    @Override
    public Brush copy() {
        return new DiagonalSplitPattern(this);
    }

    @Override
    public boolean matches(Brush brush) {
        if (!(brush instanceof DiagonalSplitPattern))
            return false;
        DiagonalSplitPattern d = (DiagonalSplitPattern) brush;
        if (reversed != d.reversed)
            return false;
        return super.matches(brush);
    }

    boolean reversed = false;

    @Override
    public void draw(Canvas c, Paint paint) {
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        int w = c.getClipBounds().width();
        int h = c.getClipBounds().height();
        int cnt = colors.length;

        float pX[] = new float[cnt + 1];
        float pY[] = new float[cnt + 1];

        float dw = (float) w / cnt;
        float dh = (float) h / cnt;

        // not reversed:
        // bands fan out from the top-left corner, then again from the
        // bottom-right corner, starting with colors[0] at each corner
        if (!reversed) /* not reversed */{
            // split each side into cnt equal parts
            float curX = 0;
            float curY = 0;

            for (int i = 0; i < cnt; i++) {
                pX[i] = curX;
                pY[i] = curY;
                curX += dw;
                curY += dh;
            }
            // The last division points are set to w and h exactly rather than taken from the
            // running float sum, so the final band reaches the edge.
            pX[cnt] = w;
            pY[cnt] = h;

            Path pp = new Path();
            // Band i joins left-edge segment i to top-edge segment i, so band 0 is the top-left
            // corner triangle and band cnt-1 borders the bottom-left to top-right diagonal.
            for (int i = 0; i < cnt; i++) {
                // left
                pp.moveTo(pX[0], pY[i]);
                // The +1 pushes the band's outer edge one pixel past the next division, so
                // neighbouring bands overlap and leave no gap between them.
                pp.lineTo(pX[0], pY[i + 1] + 1);
                // top
                pp.lineTo(pX[i + 1] + 1, pY[0]);
                pp.lineTo(pX[i], pY[0]);
                // back to start
                pp.lineTo(pX[0], pY[i]);

                p.setColor(colors[i]);
                c.drawPath(pp, p);
                pp.reset();
            }

            // Right-edge segment i pairs with bottom-edge segment i, so band 0 lies along the same
            // diagonal and band cnt-1 fills the bottom-right corner. With three colors, the order
            // from the top-left to the bottom-right corner is 0, 1, 2, 0, 1, 2.
            for (int i = 0; i < cnt; i++) {
                // right
                pp.moveTo(pX[cnt], pY[i]);
                pp.lineTo(pX[cnt], pY[i + 1] + 1);
                // bottom
                pp.lineTo(pX[i + 1] + 1, pY[cnt]);
                pp.lineTo(pX[i], pY[cnt]);
                // back to start
                pp.lineTo(pX[cnt], pY[i]);

                p.setColor(colors[i]);
                c.drawPath(pp, p);
                pp.reset();
            }

        } else /* reversed */{
            // split each side into cnt equal parts
            float curX = 0;
            float curY = 0;
            for (int i = 0; i < cnt; i++) {
                pX[i] = curX;
                pY[i] = curY;
                curX += dw;
                curY += dh;
            }
            pX[cnt] = w;
            pY[cnt] = h;

            Path pp = new Path();
            // Here the fans meet on the top-left to bottom-right diagonal. Left segment i pairs
            // with bottom segment cnt-1-i, so i = cnt-1 is the bottom-left corner triangle and i =
            // 0 borders the diagonal. The -1 and +1 widen each band by a pixel.
            for (int i = cnt - 1; i >= 0; i--) {
                // left
                pp.moveTo(pX[0], pY[i] - 1);
                pp.lineTo(pX[0], pY[i + 1]);
                // bottom
                pp.lineTo(pX[cnt - i - 1], pY[cnt]);
                pp.lineTo(pX[cnt - i] + 1, pY[cnt]);
                // back to start
                pp.lineTo(pX[0], pY[i] - 1);

                p.setColor(colors[i]);
                c.drawPath(pp, p);
                pp.reset();
            }
            // Top segment i pairs with right segment cnt-1-i and takes colors[cnt-1-i], so the
            // band on the diagonal is colors[cnt-1] and the top-right corner is colors[0]. With
            // three colors, the order from bottom-left to top-right is 2, 1, 0, 2, 1, 0.
            for (int i = 0; i < cnt; i++) {
                // top
                pp.moveTo(pX[i], pY[0]);
                pp.lineTo(pX[i + 1] + 1, pY[0]);
                // right
                pp.lineTo(pX[cnt], pY[cnt - i - 1] - 1);
                pp.lineTo(pX[cnt], pY[cnt - i]);
                // back to start
                pp.lineTo(pX[i], pY[0]);

                p.setColor(colors[cnt - 1 - i]);
                c.drawPath(pp, p);
                pp.reset();
            }
        }
    }

}
