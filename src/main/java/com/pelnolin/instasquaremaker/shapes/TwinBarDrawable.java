/*
 * Draws several copies of one ShapeLibrary shape on a canvas filled with colors[0]. It uses the
 * inherited innerShape PathBrush and moves the canvas between copies. The mode chosen at
 * construction picks the layout. In mode 0, the offsets array sets the vertical shifts. When a
 * third color is present, it paints the lower copies. The shorter constructors chain to the
 * six-argument one, which applies the angle, offsets of 0.3 and 0.5 and a scale of 0.4 after the
 * ScaledShapeDrawable defaults.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.Brush;

import java.util.Arrays;

/**
 * Draws staggered copies of a shape
 */
public class TwinBarDrawable extends ScaledShapeDrawable {
    // modes...
    // 0: two copies in a row, a third one offset below
    // 1: three copies in a row, two more offset below
    private int mode = 0;
    private boolean crossed = false;
    /**
     * Vertical shifts measured in canvas heights. Index 0 moves the top pair, and index 1 moves
     * the lower copy further from that position.
     */
    private float[] offsets = new float[]{-0.25f, 0.5f};

    @Override
    public Object clone() {
        return copy();
    }

    public TwinBarDrawable(int mode, ShapeLibrary.ShapeData shape, int[] colors, float width, float fullness, float angle) {
        super(shape, colors, width, fullness);
        this.mode = mode;
        setAngle(angle);
        setOffsetX(0.3f);
        setOffsetY(0.5f);
        setScale(.4f);
    }


    public TwinBarDrawable(TwinBarDrawable other) {
        super(other);
        // Copies the source's values into this instance's own array.
        System.arraycopy(other.offsets, 0, this.offsets, 0, other.offsets.length);
        this.crossed = other.crossed;
        this.mode = other.mode;
    }

    public TwinBarDrawable(ShapeLibrary.ShapeData shape, int[] colors, float width, float fullness) {
        // Chains with mode 0 and an angle of -0.00001.
        this(shape, colors, width, fullness, -0.00001f);
    }

    public TwinBarDrawable(ShapeLibrary.ShapeData shape, int[] colors, float width, float fullness, float angle) {
        this(0, shape, colors, width, fullness, angle);
    }

    @Override
    public Brush copy() {
        return new TwinBarDrawable(this);
    }

    @Override
    public boolean matches(Brush other) {
        // offsets are compared by content, on top of the inherited scale, shape and AbstractBrush
        // checks.
        return other instanceof TwinBarDrawable &&
                crossed == ((TwinBarDrawable) other).crossed &&
                mode == ((TwinBarDrawable) other).mode &&
                Arrays.equals(offsets, ((TwinBarDrawable) other).offsets) &&
                super.matches(other);
    }

    @Override
    public void draw(Canvas c, Paint p) {
        c.drawColor(colors[0]); // clear the canvas, using the outside color

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[1]);
        float width = c.getClipBounds().width();
        float height = c.getClipBounds().height();

        if (mode == 0) {
            if (crossed) {
                paint.setStrokeWidth(width * 0.0250f);
                c.drawLine(0, -height * .25f, width, height * 0.75f, paint);
                c.drawLine(0, height * .75f, width, height * 1.75f, paint);
                c.drawLine(0, height * .75f, width, height * -.25f, paint);
                c.drawLine(0, height * 1.75f, width, height * 0.75f, paint);
            }
            // Each translate adds to the ones before it. With the default offsets on a W by H
            // canvas, the copies land at (-W/2, -0.25H), (W/2, -0.25H) and (0, 0.25H).
            innerShape.setScale(getScale());
            c.translate(-width / 2.0f, offsets[0] * height);
            innerShape.draw(c, paint);
            c.translate(width, 0);
            innerShape.draw(c, paint);
            // Only copies drawn after this point take the third color.
            if (colors.length > 2)
                paint.setColor(colors[2]);
            c.translate(-width / 2.0f, offsets[1] * height);
            innerShape.draw(c, paint);
        } else if (1 == mode) {
            // Mode 1 ignores the brush scale and uses 0.49. The five copies land at (0, -0.24H),
            // (0.5W, -0.24H), (-0.5W, -0.24H), (-0.25W, 0.26H) and (0.25W, 0.26H).
            innerShape.setScale(.49f);
            c.translate(0, -height * .24f);
            innerShape.draw(c, paint);
            c.translate(width * 0.5f, 0);
            innerShape.draw(c, paint);
            c.translate(-width, 0);
            innerShape.draw(c, paint);
            if (colors.length > 2) {
                paint.setColor(colors[2]);
            }
            c.translate(width * 0.25f, height * .5f);
            innerShape.draw(c, paint);
            c.translate(width * .5f, 0);
            innerShape.draw(c, paint);
        }
    }

    /**
     * Stores the given array itself. Mode 0 reads indices 0 and 1 of it.
     */
    public void setOffsets(float[] offsets) {
        this.offsets = offsets;
    }
}
