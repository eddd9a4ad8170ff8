package com.pelnolin.instasquaremaker.brush;

import com.pelnolin.imagelib.java.ILvImage;

public abstract class ImageFilter implements Cloneable {
	
	/**
	 * Opacity of the filter mask.
	 */
	protected int alpha = 0;
	
	/**
	 * @return Opacity of the filter mask.
	 */
	public int getAlpha() {
		return alpha;
	}
	
	/**
	 * Set opacity of the filter mask, clamped to 0..255.
	 */
	public void setAlpha(int value) {
		alpha = Math.max(0, Math.min(255, value));
	}
	
	/**
	 * @return True if filter has null effect.
	 */
	public boolean isTransparent() {
		return alpha == 0;
	}
	
	/**
	 * Compare parameters of two filters.
	 * @return True if filters are of same parameters and of the same class.
	 */
	public boolean isSameAs(ImageFilter filter) {
		return null != filter && this.getClass() == filter.getClass() && alpha == filter.getAlpha();
	}
	
	/**
	 * Compare filter type with another filter object, does not operate on parameters.
	 * @return True if filter is of same class as the current filter.
	 */
	public boolean isSameType(ImageFilter filter) {
		return null != filter && this.getClass() == filter.getClass();
	}
	
	/**
	 * Shallow copy through Object.clone(), so any mutable fields a subclass adds are shared with
	 * the copy. Returns null only if cloning throws.
	 */
	@Override
	public Object clone() { 
		try {
			return super.clone();
		} catch (Exception e) {
			//should never happen
		}
		return null; 
	} 
	
	public void apply(ILvImage image, ILvImage refImage) {
		// refImage must not be null. The region starts at (0, 0) in both images and is the full
		// size of refImage.
		applyRegion(image, 0, 0, refImage, 0, 0, refImage.getWidth(), refImage.getHeight());
	}
	
	/**
	 * Applies the filter to a width by height area of image at (x, y), reading from sourceImage at
	 * (sx, sy).
	 */
	public abstract void applyRegion(ILvImage image, int x, int y, ILvImage sourceImage, int sx, int sy, int width, int height);

	/**
	 * Resets internal state; does nothing by default.
	 */
	public void reset() { }
}
