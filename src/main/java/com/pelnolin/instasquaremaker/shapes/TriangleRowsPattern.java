/*
 * Fills a tile with stacked chevron bands, one for each color after the first, over a colors[0]
 * background. The second tiling value passed to the superclass shrinks as colors are added, and
 * tiled is forced on.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

public class TriangleRowsPattern extends AbstractBrush {
    @Override
    public Object clone() {
        return copy();
    }

    public TriangleRowsPattern(int[] colors) {
        this(colors, 10);
    }

    public TriangleRowsPattern(int[] colors, float scale) {
        // Example: scale 10 with 4 colors gives tiling values 10 and 5.
        super(scale, scale * 2.f / (float) colors.length);
        setColors(colors);
        tiled = true;
    }

    public TriangleRowsPattern(TriangleRowsPattern q) {
        q.copyTo(this);
    }

    /**
     * draw splits the height into h / colors.length rows with integer division, so a height
     * rounded this way leaves no leftover strip; e.g. 103 with 4 colors becomes 100.
     */
    @Override
    public int alignTileSize(int size) {
        // round down to a multiple of colors.length
        return (size - (size % colors.length));
    }

    @Override
    public void draw(Canvas c, Paint paint) {
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        int w = c.getClipBounds().width();
        int h = c.getClipBounds().height();
        int cnt = colors.length;
        int[] pX = new int[3];
        int[] pY = new int[3];
        c.drawColor(colors[0]);
        Path pp = new Path();
        int y = 0;
        // With h = 400 and 4 colors, dW is 100, giving bands at y = 0, 100 and 200 in colors 1 to
        // 3.
        int dW = h / cnt; // calculate full row for each color
        for (int i = 1; i < cnt; i++) {
            pX[0] = 0;
            pY[0] = y;

            pX[1] = w / 2;
            pY[1] = y + dW;

            pX[2] = w;
            pY[2] = Math.min(y + dW * 2, h);

            // The outline runs down the left edge, out to the lower tip at mid-width, up the right
            // edge, back to the upper tip and home. This gives a V-shaped band dW thick whose
            // lower tip is clamped to h; the side corners below the last band stay colors[0].
            pp.moveTo(pX[0], pY[0]);
            pp.lineTo(pX[0], pY[1]);

            pp.lineTo(pX[1], pY[2]);
            pp.lineTo(pX[2], pY[1]);
            pp.lineTo(pX[2], pY[0]);

            pp.lineTo(pX[1], pY[1]);
            pp.lineTo(pX[0], pY[0]);

            p.setColor(colors[i]);

            c.drawPath(pp, p);
            pp.reset();
            y += dW;
        }
    }

    @Override
    public Brush copy() {
        return new TriangleRowsPattern(TriangleRowsPattern.this);
    }
}
