/*
 * Paints a small set of filled circles on a 2x2 or 3x3 grid over a colors[0] background. The
 * layout value chooses the arrangement, and radiusRatio times the clip height sets the size.
 * Convenience constructors fill in layout 1, ratio 1/3 and fixed tiling or angle values before
 * reaching the main constructor. Copies take layout and radiusRatio from the source; matches
 * compares layout and then defers to the superclass.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

public class QuadrantCirclesPattern extends AbstractBrush {

    /**
     * Values 2 to 6 pick the arrangements in draw; any other value falls through to the default
     * diagonal pair.
     */
    private int layout = 1;
    /**
     * Fraction of the clip height. 2x2 layouts use it as the circle diameter, and 3x3 layouts as
     * two thirds of it.
     */
    private float radiusRatio = 1f / 3f;

    @Override
    public Object clone() {
        return copy();
    }

    public QuadrantCirclesPattern(int layout, float radiusRatio, int[] colors,
                                  float tiledHorizontally, float tiledVertically, float angle) {
        super(tiledHorizontally, tiledVertically);
        setColors(colors);
        this.layout = layout;
        this.radiusRatio = radiusRatio;
        // Also sets the inherited color field to the background color and the inherited angle to
        // the argument.
        this.color = colors[0];
        this.angle = angle;
    }

    public QuadrantCirclesPattern(QuadrantCirclesPattern q) {
        super(q);
        // Layout and radius ratio are taken from q on top of super(q).
        this.layout = q.layout;
        this.radiusRatio = q.radiusRatio;
    }

    public QuadrantCirclesPattern(int[] colors) {
        // Reaches the next constructor with tiling of 16.1 by 16.1, which in turn passes layout 1,
        // ratio 1/3 and angle -.01.
        this(colors, 16.1f, 16.1f);
    }

    public QuadrantCirclesPattern(int[] colors, float tiledHorizontally,
                                  float tiledVertically) {
        this(1 /* layout */, 1f / 3f /* ratio */, colors, tiledHorizontally, tiledVertically, -.01f);
    }

    public QuadrantCirclesPattern(int[] colors, float tiledHorizontally,
                                  float tiledVertically, float angle) {
        this(1 /* layout */, 1f / 3f /* ratio */, colors, tiledHorizontally, tiledVertically, angle);
    }

    public QuadrantCirclesPattern(int layout, int[] colors,
                                  float tiledHorizontally, float tiledVertically) {
        // Unlike the other shorthands, this one passes an angle of -.001.
        this(layout, 1f / 3f /* ratio */, colors, tiledHorizontally, tiledVertically, -.001f);
    }

    @Override
    public void draw(Canvas c, Paint paint) {
        c.drawColor(colors[0]);
        int w = c.getClipBounds().width();
        int h = c.getClipBounds().height();
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        // With the default 1/3 ratio and h = 90, r0 is 15, so each circle is 30 px across in a 45
        // px quarter cell centred at w/4 or 3w/4.
        float r0 = h * radiusRatio / 2.0f;

        if (3 == layout) {
            // top row in one color, bottom row in another
            p.setColor(colors[1 % (colors.length - 1) + 1]);
            c.drawCircle(w / 4, h / 4, r0, p);
            c.drawCircle(w * 3 / 4, h / 4, r0, p);

            p.setColor(colors[2 % (colors.length - 1) + 1]);
            c.drawCircle(w / 4, h * 3 / 4, r0, p);
            c.drawCircle(w * 3 / 4, h * 3 / 4, r0, p);
        } else if (4 == layout) {
            // left column in one color, right column in another
            p.setColor(colors[1 % (colors.length - 1) + 1]);
            c.drawCircle(w / 4, h / 4, r0, p);
            c.drawCircle(w / 4, h * 3 / 4, r0, p);

            p.setColor(colors[2 % (colors.length - 1) + 1]);
            c.drawCircle(w * 3 / 4, h / 4, r0, p);
            c.drawCircle(w * 3 / 4, h * 3 / 4, r0, p);

        } else if (2 == layout) {
            // each diagonal in its own color
            p.setColor(colors[1 % (colors.length - 1) + 1]);
            c.drawCircle(w / 4, h / 4, r0, p);
            c.drawCircle(w * 3 / 4, h * 3 / 4, r0, p);

            p.setColor(colors[2 % (colors.length - 1) + 1]);
            c.drawCircle(w / 4, h * 3 / 4, r0, p);
            c.drawCircle(w * 3 / 4, h / 4, r0, p);
        } else if (5 == layout) {
            // tic-tac-toe
            float radii_coef = 3;
            // Cells of a 3x3 grid are centred at sixths of w and h, and the default ratio gives a
            // radius of h/9. w * 3 / 6 multiplies before the integer divide.
            r0 = h * radiusRatio / radii_coef;

            // The three slots form a Latin square: each row and each column holds one circle of
            // every slot color.
            p.setColor(colors[1 % (colors.length - 1) + 1]);
            c.drawCircle(w / 6, h / 6, r0, p); /* top left */
            c.drawCircle(w * 3 / 6, h * 3 / 6, r0, p); /* center */
            c.drawCircle(w * 5 / 6, h * 5 / 6, r0, p); /* bottom right */
            p.setColor(colors[2 % (colors.length - 1) + 1]);
            c.drawCircle(w * 3 / 6, h / 6, r0, p); /* top center */
            c.drawCircle(w * 5 / 6, h * 3 / 6, r0, p); /* center right */
            c.drawCircle(w / 6, h * 5 / 6, r0, p); /* bottom left */

            p.setColor(colors[3 % (colors.length - 1) + 1]);
            c.drawCircle(w * 5 / 6, h / 6, r0, p); /* top right */
            c.drawCircle(w / 6, h * 3 / 6, r0, p); /* center left */
            c.drawCircle(w * 3 / 6, h * 5 / 6, r0, p); /* bottom center */
        } else if (6 == layout) {
            // tic-tac-toe
            float radii_coef = 3;
            r0 = h * radiusRatio / radii_coef;
            // One circle per slot: top-left, bottom-centre and centre-right, with one in each row
            // and each column.
            p.setColor(colors[1 % (colors.length - 1) + 1]);
            c.drawCircle(w / 6, h / 6, r0, p); /* top left */
            p.setColor(colors[2 % (colors.length - 1) + 1]);
            c.drawCircle(w * 3 / 6, h * 5 / 6, r0, p); /* bottom center */
            p.setColor(colors[3 % (colors.length - 1) + 1]);
            c.drawCircle(w * 5 / 6, h * 3 / 6, r0, p); /* center right */
        } else {
            // top-left and bottom-right
            p.setColor(colors[1]);
            c.drawCircle(w / 4, h / 4, r0, p);
            if (colors.length > 2)
                p.setColor(colors[2]);
            c.drawCircle(w - w / 4, h - h / 4, r0, p);
        }
    }

    @Override
    public Brush copy() {
        return new QuadrantCirclesPattern(QuadrantCirclesPattern.this);
    }

    @Override
    public boolean matches(Brush brush) {
        if (!(brush instanceof QuadrantCirclesPattern))
            return false;
        QuadrantCirclesPattern q = (QuadrantCirclesPattern) brush;
        if (q.layout != this.layout)
            return false;
        return super.matches(brush);
    }
}
