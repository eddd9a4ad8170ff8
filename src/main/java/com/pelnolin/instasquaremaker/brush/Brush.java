/*
 * Common contract for brushes: draw on a canvas, copy, and compare parameters.
 */
package com.pelnolin.instasquaremaker.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Brush
{
    abstract void draw(Canvas canvas, Paint paint);
    abstract Brush copy();
    abstract boolean matches(Brush brush);
}
