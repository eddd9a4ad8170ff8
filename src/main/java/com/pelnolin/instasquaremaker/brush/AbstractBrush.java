/*
 * Holds the state shared by shape brushes: size, angle, a single color or a color array, offsets,
 * and the flipped and tiled flags, with accessors for them. Subclasses supply copy() and draw().
 * clone() and the copying constructor both go through copyTo, which gives the target its own
 * colors array so the two brushes never share it. matches() compares every field plus the exact
 * class, so two brushes match only when they would draw with identical parameters.
 */
package com.pelnolin.instasquaremaker.brush;

import java.util.Arrays;

public abstract class AbstractBrush implements Brush
{
    protected float width = 10.0f;
    protected float height = 10.0f;
    protected float offsetX = 0;
    protected float offsetY = 0;
    protected float angle = 0;
    protected int color = 0;
    /**
     * Per-brush palette, used by getColor when color is 0 and compared element by element in
     * matches.
     */
    protected int colors[] = null;
    
    protected boolean flipped = false;
    protected boolean tiled = false;
    
    @Override
    public Object clone()
    {
        return copy();
    }

	public AbstractBrush() {
	}

	public AbstractBrush(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Copies every field of shape into this new brush, including a fresh copy of its colors array.
	 */
	public AbstractBrush(AbstractBrush shape) {
		shape.copyTo(this);
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	public float getAngle() {
		return angle;
	}
	
	/**
	 * A non-zero color wins. When color is 0, the first palette entry is returned instead, so
	 * colors must hold at least one entry in that case.
	 */
	public int getColor() {
		return color == 0 ? colors[0] : color;
	}
		
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	public void setColors(int value[]) {
		colors = value;
	}
	
	public int[] getColors() {
		return colors;
	}
	
	public void setOffsetX(float value) {
		offsetX = value;
	}
	
	public void setOffsetY(float value) {
		offsetY = value;
	}
	
	public void setAngle(float value) {
		angle = value;
	}
	
	public void setColor(int value) {
		color = value;
	}

    /**
     * A null key or one that is not an AbstractBrush fails the instanceof test and returns false.
     * Arrays.equals treats two null palettes as equal.
     */
    @Override
    public boolean matches(Brush key)
    {
    	boolean m = false;
        
    	if(key instanceof AbstractBrush) {
    		AbstractBrush brush = (AbstractBrush)key;
    		m = width == brush.width && height == brush.height && angle == brush.angle && color == brush.color && offsetX == brush.offsetX && offsetY == brush.offsetY && flipped == brush.flipped && tiled == brush.tiled;
    	}
        if(!m) {
            return false;
        }
    	
        // Exact class comparison, so a subclass with the same fields still does not match.
        m = this.getClass() == key.getClass();
        if(!m) {
            return false;
        }
        
        m = Arrays.equals(colors, ((AbstractBrush)key).colors);
        
        return m;
    }
	
    public void copyTo(AbstractBrush brush) {
    	
        brush.width = width;
        brush.height = height;
        brush.angle = angle;
        brush.color = color;
        brush.offsetX = offsetX;
        brush.offsetY = offsetY;
        brush.flipped = flipped;
        brush.tiled = tiled;
        
        // A null palette stays null in the target rather than becoming an empty array.
        if(colors != null) {
            brush.colors = new int[colors.length];
            System.arraycopy(colors, 0, brush.colors, 0, colors.length);
        }
        else
            brush.colors = null;
        
    }
    
    @Override
    public abstract Brush copy();
    
    /**
     * Default alignment returns size unchanged, so 500 stays 500.
     */
    public int alignTileSize(int size) {
        return size;
    }
    
    public boolean isFlipped() {
        return flipped;
    }
    
    public boolean isTiled() {
        return tiled;
    }
}
