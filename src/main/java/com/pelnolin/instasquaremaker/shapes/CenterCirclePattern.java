/*
 * Paints one filled colors[1] circle at the centre of the clip area over a colors[0] background,
 * with its radius scaled by radiusScale. Copies and matches carry that scale along with the
 * AbstractBrush state.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

public class CenterCirclePattern extends AbstractBrush {
    float radiusScale;

    @Override
    public Object clone() {
        return copy();
    }

    public CenterCirclePattern(int[] colors, float radiusScale,
                               float tiledHorizontally, float tiledVertically) {
        super(tiledHorizontally, tiledVertically);
        this.radiusScale = radiusScale;
        setColors(colors);
    }

    /**
     * Copies the inherited state through copyTo, then the radius scale, which copyTo is not relied
     * on to carry.
     */
    public CenterCirclePattern(CenterCirclePattern q) {
        q.copyTo(this);
        this.radiusScale = q.radiusScale;
    }

    @Override
    public void draw(Canvas c, Paint paint) {
        c.drawColor(colors[0]);
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        int w = c.getClipBounds().width();
        int h = c.getClipBounds().height();
        // w / 2 is integer division before widening, so a 101 px clip centres at 50. radiusScale 1
        // on a 100 px wide clip gives radius 50, spanning the full width.
        float x0 = w / 2;
        float y0 = h / 2;
        float r0 = (w / 2) * radiusScale;
        p.setColor(colors[1]);
        c.drawCircle(x0, y0, r0, p);
    }

    @Override
    public Brush copy() {
        return new CenterCirclePattern(CenterCirclePattern.this);
    }

    @Override
    public boolean matches(Brush brush) {
        if (!(brush instanceof CenterCirclePattern))
            return false;
        CenterCirclePattern q = (CenterCirclePattern) brush;
        // Radius scales are compared with exact float equality before the superclass checks.
        if (q.radiusScale != radiusScale)
            return false;
        return super.matches(brush);
    }
}
