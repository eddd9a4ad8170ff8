/*
 * Turns a brush into pixels of an ILvImage. fill handles a flat color. renderTile draws a brush
 * into a cached bitmap and either pastes it whole or fills the image with it as a pattern.
 * renderWithOffsets converts shape parameters (tile size, spacing as a fraction of the image,
 * offsets as fractions of the tile count) into the counts, padding and whole-number offsets
 * renderTile takes. The bitmap is kept between calls and recreated only when its size changes.
 */
package com.pelnolin.instasquaremaker.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pelnolin.imagelib.java.ILvImage;

public class Renderer
{
    Bitmap bitmap = null;
    int width = -1;
    int height = -1;
    
    public void fill(ILvImage image, int color)
    {
        image.fill(color);
    }
    
    
    /**
     * Non-negative spacing pads evenly. Negative spacing uses its magnitude and then spreads the
     * leftover space into the padding.
     */
    public void renderWithOffsets(ILvImage image, Brush brush, float width, float height, float spacing, int strokeColor, float offsetX, float offsetY)
    {
        boolean isFill = spacing >= 0;
        if(!isFill) {
            spacing = - spacing;
        }
        
        // Example: a 1000x800 image with spacing 0.05 gives padding 50. With 30x40 tiles, countX
        // is 900/30 = 30 and countY is 700/40 = 17.
        int padding = (int)Math.max(image.getWidth()*spacing, image.getHeight()*spacing);
        
        int countX = (int)((image.getWidth() - padding*2) / width);
        int countY = (int)((image.getHeight() - padding*2) / height);
        
        // negative spacing spreads the leftover space into the padding
        if(!isFill) {
            int sizeX = (int)(countX * width);
            int sizeY = (int)(countY * height);
            // With spacing -0.05 in the same example, the leftovers are 0 across and 20 down, so
            // the shift is 20 and the padding grows to 60.
            int shift = Math.max(0, Math.max(image.getWidth() - padding*2 - sizeX, image.getHeight() - padding*2 - sizeY));
            
            padding += (shift)/2;
        }
        
        float xShift = 0.0f;
        if(offsetX < 0) {
            offsetX = -offsetX;
            // A negative offset means centring, but only without padding, where the unused strip
            // is halved into xShift.
            if(padding == 0) {
                xShift = Math.max(0, (image.getWidth() - padding*2 - countX*width)/2);
            }
        }
        
        float yShift = 0.0f;
        if(offsetY < 0) {
            offsetY = -offsetY;
            if(padding == 0) {
                yShift = Math.max(0, (image.getHeight() - padding*2 - countY*height)/2);
            }
        }
        
        // Offsets are fractions of the tile count, wrapped into 0..count-1. Example: countX 30 and
        // offsetX 0.25 give round(7.5) = 8. countX and countY must be at least 1 here, because a
        // remainder by zero throws.
        float offset2 = Math.round(countX * offsetX - xShift) % countX;
        if(offset2 < 0) offset2 += countX;
        
        offsetX = (int)(offset2 < 0 ? -offset2 : offset2) % countX;
        
        float offset3 = Math.round(countY * offsetY - yShift) % countY;
        if(offset3 < 0) offset3 += countY;
        
        offsetY = (int)(offset3 < 0 ? -offset3 : offset3) % countY;
        
        
        renderTile(image, brush,
                   countX, countY,
                   padding,
                   strokeColor,
                   (int)offsetX, (int)offsetY);
        
    }
    
    public void renderTile(ILvImage image, Brush brush,
                           int countX, int countY,
                           int padding,
                           int backgroundColor,
                           int offsetX, int offsetY)
    {
        // -1 stands for the matching image dimension.
        if(-1 == countX) {
            countX = image.getWidth();
        }
        
        if(-1 == countY) {
            countY = image.getHeight();
        }
        
        // The bitmap is reused while its size matches and recycled before being replaced. countX
        // and countY are used directly as its pixel size.
        if(bitmap == null || bitmap.getWidth() != countX || bitmap.getHeight() != countY) {
            if(bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(countX, countY, Bitmap.Config.ARGB_8888);
        }
        
        Canvas canvas = new Canvas(bitmap);
        brush.draw(canvas, null);
        
        // pattern wraps the cached bitmap. It is released after use, while the bitmap stays
        // cached.
        ILvImage pattern = new ILvImage(bitmap);
        
        // gradients are pasted whole instead of tiled
        if(brush instanceof GradientBrush) {
            image.pasteAt(pattern, 0, 0);
            
            image.addNoise(((GradientBrush)brush).isVertical() ? 1 : 0, 75);
        }
        else {
            // The background color is painted only when there is padding to show it.
            if(padding > 0) {
                image.fill(backgroundColor);
            }
            image.fillWithPattern(pattern, padding, offsetX, offsetY);
        }
        pattern.release();
    }
}
