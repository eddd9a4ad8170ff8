/*
 * Keeps one of five render modes together with the parameters captured by the last setColor,
 * setBrush, setShape or setFilter call. Each setter switches the mode and clears whichever of
 * brush and filter the new mode does not use. render dispatches on the mode either to this state's
 * own Renderer or to the filter. fitSize and clampSize adjust a target size from the current shape
 * or blur filter. copy() returns an independent state with a copied brush and a cloned filter but
 * a new Renderer, so cached bitmaps are never shared.
 */
package com.pelnolin.instasquaremaker.brush;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.effects.BackgroundBlurFilter;

/**
 * Remembers how an image was last painted (color, gradient, shape or filter). matches() compares
 * only the fields that belong to the current mode.
 */
public class BrushState
{
    // render parameters
    int color = -1;
    
    // parameters needed for rendering
    int startColor = -1;
    int endColor = 0xFF000000;
    int direction = 0;
    boolean vertical = true;
    float width = 10.0f;
    float height = 10.0f;
    float spacing = 0;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    int strokeColor = 0xFF000000;
    
    // instance of brush needed for intermediate render
    Brush brush = null;
    /**
     * Each BrushState owns its Renderer and its cached tile bitmap; copy() leaves the copy with a
     * freshly constructed one.
     */
    Renderer renderer = new Renderer();
    
    // filter
    ImageFilter filter = null;
    
    // render mode
    final static int COLOR_MODE = 0;
    final static int GRADIENT_MODE_H = 1;
    final static int GRADIENT_MODE_V = 2;
    final static int BRUSH_MODE = 3;
    final static int FILTER_MODE = 4;
    int mode = COLOR_MODE;
    
    @Override
    public Object clone()
    {
        return copy();
    }
    
    /**
     * The brush is kept by reference, not copied. When vertical is true the mode is
     * GRADIENT_MODE_H, which render draws into a tile 1 pixel wide and as tall as the image; false
     * gives GRADIENT_MODE_V, a tile as wide as the image and 1 pixel tall.
     */
    public void setBrush(Brush object, boolean vertical)
    {
        filter = null;
        brush = object;
        mode = vertical ? GRADIENT_MODE_H : GRADIENT_MODE_V;
        
        // keep gradient parameters for comparison
        if(object instanceof GradientBrush) {
            startColor = ((GradientBrush)object).getStartColor();
            endColor = ((GradientBrush)object).getEndColor();
            direction = ((GradientBrush)object).getDirection();
            this.vertical = ((GradientBrush)object).isVertical();
        }
    }
    
    public void setShape(AbstractBrush object)
    {
        filter = null;
        brush = object;
        mode = BRUSH_MODE;
        
        // The brush's angle is stored as spacing and its color as strokeColor. matches compares
        // them in BRUSH_MODE, and render passes them to renderWithOffsets. getColor needs a
        // palette when the brush color is 0.
        width = object.getWidth();
        height = object.getHeight();
        spacing = object.getAngle();
        strokeColor = object.getColor();
        offsetX = object.getOffsetX();
        offsetY = object.getOffsetY();
    }
    
    public void setFilter(ImageFilter filter)
    {
    	this.filter = filter;
    	brush = null;
        mode = FILTER_MODE;
    }
    
    public boolean isFilter() {
    	return mode == FILTER_MODE;
    }
    
    public ImageFilter getFilter() {
    	return filter;
    }
    
    public void setColor(int color)
    {
        filter = null;
        brush = null;
        this.color = color;
        mode = COLOR_MODE;
    }
    
    // rounds the larger size down to a whole number of shape tiles
    public int fitSize(int minSize, int maxSize)
    {
        // Example: minSize 800, maxSize 1000 gives 1000. With the shape flipped and width 30,
        // count is 33 and size becomes 990. If the shape is also tiled with height 40, count is 24
        // and size becomes 960.
        int size = Math.max(minSize, maxSize);
        
        if(brush instanceof AbstractBrush) {
            AbstractBrush shape = (AbstractBrush)brush;
            
            // make image size fit shape size multiple
            if(shape.isFlipped()) {
                int count = (int)Math.floor(size / shape.getWidth());
                size = (int)(count * shape.getWidth());
            }
            
            // make image size fit shape size multiple
            if(shape.isTiled()) {
                int count = (int)Math.floor(size / shape.getHeight());
                size = (int)(count * shape.getHeight());
            }
        }
        
        return size;
    }
    
    /**
     * Caps value only when an image is given and the filter is a BackgroundBlurFilter with radius
     * exactly 0. Any other combination returns value unchanged.
     */
    public int clampSize(ILvImage image, int value)
    {
    	// apply limits on zero radius background blur
    	if(image != null && filter instanceof BackgroundBlurFilter) {
    		float r = ((BackgroundBlurFilter)filter).getRadius();
    		if(0.0f == r) {
    			// Example: an 800x600 image and a value of 1000 return 600, the smaller side.
    			return Math.min(value, Math.min(image.getWidth(), image.getHeight()));
    		}
    	}
    	
    	// no limits by default
    	return value;
    }
    
    public boolean isColorMode() {
        return mode == COLOR_MODE;
    }
    
    public boolean isGradientMode() {
        // True only when the mode is a gradient mode and the stored brush really is a
        // GradientBrush.
        return mode == GRADIENT_MODE_H || mode == GRADIENT_MODE_V ? brush instanceof GradientBrush : false;
    }
    
    public boolean isShapeMode() {
        // True only when the mode is BRUSH_MODE and the brush is an AbstractBrush.
        return mode == BRUSH_MODE ? brush instanceof AbstractBrush : false;
    }
    
    public int getStartColor() {
        return startColor;
    }
    
    public int getEndColor() {
        return endColor;
    }
    
    public int getDirection() {
        return direction;
    }
    
    public boolean isVertical() {
        return vertical;
    }
    
    /**
     * key must be non-null, because key.mode is read first. States in different modes never match,
     * and each mode compares only its own fields.
     */
    public boolean matches(BrushState key)
    {
        
        if(mode != key.mode) {
            return false;
        }
        
        switch (mode) {
            case COLOR_MODE: return color == key.color;
            case GRADIENT_MODE_H:
            case GRADIENT_MODE_V:
                // Compares the captured gradient values, not the brush objects.
                return startColor==key.startColor && endColor==key.endColor && direction==key.direction && vertical==key.vertical;
            case BRUSH_MODE:
                // A null brush never matches. Otherwise the brush's own comparison must pass, and
                // then the values captured in setShape must be equal as well.
                if(brush == null || !brush.matches(key.brush)) {
                    return false;
                }
                return width == key.width && height == key.height && spacing==key.spacing && strokeColor==key.strokeColor && offsetX==key.offsetX && offsetY==key.offsetY;
            case FILTER_MODE:
            	// Delegates to isSameAs, which requires the same filter class and the same alpha.
            	if(filter == null || !filter.isSameAs(key.filter)) {
            		return false;
            	}
            	return true;
        }
        
        // Reached only for a mode value outside the five constants.
        return false;
    }
    
    public BrushState copy()
    {
        BrushState state = new BrushState();
        
        state.color = color;
        
        state.startColor = startColor;
        state.endColor = endColor;
        state.direction = direction;
        state.vertical = vertical;
        
        state.mode = mode;
        
        state.width = width;
        state.height = height;
        state.offsetX = offsetX;
        state.offsetY = offsetY;
        state.spacing = spacing;
        state.strokeColor = strokeColor;
        
        // The brush is copied through Brush.copy and the filter through clone, so later changes to
        // this state's objects do not reach the copy.
        if(brush != null) {
            state.brush = brush.copy();
        }
        else {
            state.brush = null;
        }
        
        if(filter != null) {
        	state.filter = (ImageFilter)filter.clone();
        }
        else {
        	state.filter = null;
        }
        
        return state;
    };
    
    /**
     * image is the target for every mode. sourceImage is read only in FILTER_MODE, where a null
     * filter leaves image untouched.
     */
    public void render(ILvImage image, ILvImage sourceImage)
    {
        switch (mode) {
            case COLOR_MODE: renderer.fill(image, color); break;
            case GRADIENT_MODE_H: renderer.renderTile(image, brush, 1, image.getHeight(), 0, 0, 0, 0); break;
            case GRADIENT_MODE_V: renderer.renderTile(image, brush, image.getWidth(), 1, 0, 0, 0, 0); break;
            // The stored spacing and strokeColor come from the shape's angle and color, captured
            // in setShape.
            case BRUSH_MODE: renderer.renderWithOffsets(image, brush, width, height, spacing, strokeColor, offsetX, offsetY); break;
            case FILTER_MODE:
            	if(filter != null) {
            		filter.apply(image, sourceImage);
            	}
            	break;
        }
    }
}
