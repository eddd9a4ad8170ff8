/*
 * Paints a two-color linear gradient over a whole canvas, either vertical or horizontal. With
 * direction 0 it is a single ramp; any other direction ramps to the midpoint and mirrors back.
 * Instances store the colors and flags, and copy and compare them. The static drawGradient does
 * the painting, so it can also be called without an instance.
 */
package com.pelnolin.instasquaremaker.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;

public class GradientBrush implements Brush
{
    int startColor = Color.BLUE;
    int endColor = Color.RED;
    boolean vertical = true;
    int direction = 0;
    
    @Override
    public Object clone()
    {
        return copy();
    }
    
    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        // Uses the canvas size as the gradient extent, so the ramp spans the whole canvas.
        drawGradient(canvas, paint, canvas.getWidth(), canvas.getHeight(), startColor, endColor, vertical, direction);
    }
    
    /**
     * width and height set only the gradient geometry. drawGradient still fills the full canvas,
     * and the MIRROR tile mode repeats the ramp beyond the given size.
     */
    public void drawSized(Canvas canvas, Paint paint, int width, int height)
    {
        drawGradient(canvas, paint, width, height, startColor, endColor, vertical, direction);
    }
    
    public static void drawGradient(Canvas canvas, Paint paint, int width, int height, int color1, int color2, boolean vertical, int direction)
    {
        LinearGradient gradient = null;
        
        // Passing null is allowed and gets a throwaway Paint.
        if(paint == null) {
            paint = new Paint();
        }
        
        // Example with height 100: direction 0 runs from color1 at y 0 to color2 at y 99. Any
        // other direction reaches color2 at y 50, and MIRROR brings it back to color1 at y 100.
        if(vertical) {
            if(direction == 0)
                gradient = new LinearGradient(0, 0, 0, height-1, new int[] { color1, color2 }, null, TileMode.MIRROR);
            else
                gradient = new LinearGradient(0, 0, 0, height/2, new int[] { color1, color2 }, null, TileMode.MIRROR);
        }
        else {
            // Horizontal direction 0 lists the colors in reverse, so color2 is at the left and
            // color1 at x width-1. The mirrored form keeps color1 first.
            if(direction == 0)
                gradient = new LinearGradient(0, 0, width-1, 0, new int[] { color2, color1 }, null, TileMode.MIRROR);
            else
                gradient = new LinearGradient(0, 0, width/2, 0, new int[] { color1, color2 }, null, TileMode.MIRROR);
        }
        
        paint.setStyle(Style.FILL);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        // Detaches the shader so a paint supplied by the caller does not keep drawing the gradient
        // afterwards.
        paint.setShader(null);
    }
    
    public void setStartColor(int color)
    {
        startColor = color;
    }
    
    public void setEndColor(int color)
    {
        endColor = color;
    }
    
    public void setVertical(boolean value)
    {
        vertical = value;
    }
    
    public int getStartColor()
    {
        return startColor;
    }
    
    public int getEndColor()
    {
        return endColor;
    }
    
    public boolean isVertical()
    {
        return vertical;
    }
    
    public void setDirection(int value)
    {
        this.direction = value;
    }
    
    public int getDirection()
    {
        return direction;
    }
    
    @Override
    public boolean matches(Brush key)
    {
        // A null key or any other brush type is never a match.
        boolean m = false;
        if(key instanceof GradientBrush) {
        	GradientBrush brush = (GradientBrush)key;
            m = startColor==brush.startColor && endColor==brush.endColor && vertical==brush.vertical && direction==brush.direction;
        }
        if(!m) {
            return false;
        }
        
        // Exact class check, so a subclass of GradientBrush with equal values is rejected.
        m = this.getClass() == key.getClass();
        
        return m;
    }
    
    @Override
    public Brush copy()
    {
        GradientBrush brush = new GradientBrush();
        
        brush.startColor = startColor;
        brush.endColor = endColor;
        brush.vertical = vertical;
        brush.direction = direction;
        
        return brush;
    }
}
