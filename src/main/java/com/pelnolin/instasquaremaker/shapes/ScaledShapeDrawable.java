/*
 * Fills the whole canvas with colors[0], then draws a ShapeLibrary shape in colors[1] through a
 * PathBrush. Before each draw, the PathBrush scale is set from this brush's scale. TwinBarDrawable
 * and CenterDotDrawable extend this class and reuse innerShape and the scale.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;
import com.pelnolin.instasquaremaker.brush.PathBrush;

public class ScaledShapeDrawable extends AbstractBrush {
    protected ShapeLibrary.ShapeData shape;
    protected float scale = .8f;


    /**
     * Each constructor builds its own PathBrush from shape, so a copy never shares the source's
     * instance.
     */
    protected PathBrush innerShape;

    @Override
    public Object clone() {
        return copy();
    }

    public ScaledShapeDrawable(ScaledShapeDrawable other) {
        super(other);
        this.shape = other.shape;
        this.scale = other.scale;
        innerShape = new PathBrush(other.shape);
    }

    public ScaledShapeDrawable(ShapeLibrary.ShapeData shape, int[] colors, float width, float height) {
        super(width, height);
        setColors(colors);
        this.shape = shape;
        this.innerShape = new PathBrush(shape);
        // Every instance starts with angle -0.00001 and scale 0.8. Callers and subclasses override
        // both with setters.
        setAngle(-0.00001f);
        setScale(0.8f);
    }

    @Override
    public Brush copy() {
        return new ScaledShapeDrawable(this);
    }

    @Override
    public void draw(Canvas c, Paint p) {
        c.drawColor(colors[0]);

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[1]);

        // The scale is pushed into the PathBrush on every draw, so a setScale call made at any
        // time takes effect at the next draw.
        innerShape.setScale(scale);
        innerShape.draw(c, paint);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean matches(Brush other) {
        // instanceof also admits subclasses. Scale is compared with exact float equality, and
        // shapes through matchesShape.
        return other instanceof ScaledShapeDrawable &&
                scale == ((ScaledShapeDrawable) other).scale &&
                shape.matchesShape(((ScaledShapeDrawable) other).shape) &&
                super.matches(other);
    }
}
