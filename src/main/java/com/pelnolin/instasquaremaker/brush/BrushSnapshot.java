package com.pelnolin.instasquaremaker.brush;

/**
 * Holds the same brush parameters as BrushState but has no Renderer and no mode setters. mode
 * stays COLOR_MODE unless it is assigned inside the package.
 */
public class BrushSnapshot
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
    
    
    // filter
    ImageFilter filter = null;
    
    // render mode
    final static int COLOR_MODE = 0;
    int mode = COLOR_MODE;
    
    @Override
    public Object clone()
    {
        return copy();
    }
    
    /**
     * Drops the brush so only the filter is kept. mode is left unchanged.
     */
    public void setFilter(ImageFilter f) {
    	filter = f;
    	brush = null;
    }
    
    public ImageFilter getFilter() {
    	return filter;
    }
   
    /**
     * Deep copies the brush and the filter the same way BrushState.copy() does.
     */
    public BrushSnapshot copy()
    {
    	BrushSnapshot state = new BrushSnapshot();
        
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
}
