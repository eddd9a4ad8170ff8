/*
 * Fills the canvas with colors[0] and draws four triangles in colors[1]. Each triangle has one
 * corner at the canvas center and one side along a center line. The triangles are turned a quarter
 * turn apart, so together they form a pinwheel.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

public class CornerTrianglesDrawable extends AbstractBrush {
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void draw(Canvas c, Paint p) {
        c.drawColor(colors[0]);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[1]);

        // Coordinates use integer division, so odd sizes round down. On a 101-pixel width, width /
        // 2 is 50 and width * 3 / 4 is 75.
        int width = c.getClipBounds().width();
        int height = c.getClipBounds().height();
        Path path = new Path();
        path.moveTo(0, height / 2);
        path.lineTo(width / 2, height / 2);
        path.lineTo(width / 4, height * 3 / 4);
        path.close();

        c.drawPath(path, paint);
        // reset clears the path, so the next triangle doesn't carry the previous outline.
        path.reset();

        path.moveTo(width, height / 2);
        path.lineTo(width / 2, height / 2);
        path.lineTo(width * 3 / 4, height / 4);
        path.close();

        c.drawPath(path, paint);
        path.reset();

        path.moveTo(width / 2, 0);
        path.lineTo(width / 2, height / 2);
        path.lineTo(width / 4, height / 4);
        path.close();

        c.drawPath(path, paint);
        path.reset();

        path.moveTo(width / 2, height);
        path.lineTo(width / 2, height / 2);
        path.lineTo(width * 3 / 4, height * 3 / 4);
        path.close();
        c.drawPath(path, paint);
    }

    public CornerTrianglesDrawable(int[] colors) {
        setColors(colors);
    }

    @Override
    public Brush copy() {
        // The new brush is built from the colors alone, through the constructor that runs
        // AbstractBrush's no-argument constructor. Other settings on this brush are not passed
        // along.
        return new CornerTrianglesDrawable(getColors());
    }
}
