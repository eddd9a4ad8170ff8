/*
 * Runs up to three filters in slot order over one image region. Slot 0 starts with an oval mask,
 * slot 1 with a tone curve, and slot 2 empty. Only the first active filter reads the source; later
 * ones rework dest in place.
 */
package com.pelnolin.instasquaremaker.effects;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.ImageFilter;

public class FilterChain {
	/**
	 * Fixed at three slots; getFilter and setFilter throw for indices outside 0..2.
	 */
	ImageFilter[] filters = new ImageFilter[3];	

	public FilterChain() {		
		filters[0] = new OvalMaskFilter();
		filters[1] = new ToneCurveFilter();		
	}
  
	public void release() {
		for (ImageFilter filter : filters) {
			if (filter != null) {
				filter.reset();
			}
		}  
	}
   
	public boolean matchesChain(FilterChain other) {
		for (int i = 0; i < filters.length; i++) {
			ImageFilter of = other.filters[i];
			ImageFilter tf = this.filters[i];
			       
			// Slots that are empty in both chains match; a filter in this chain is compared
			// through its own isSameAs.
			if (null == of && null == tf) {
				continue;
			}         
			if (null == tf || !(tf.isSameAs(of))) {
				return false;
			}         
		}       
		return true;
	}
		
	public boolean isIdle() {
		for (int i = 0; i < filters.length; i++) {     
			// The chain is idle when every slot is empty or holds a filter that reports itself
			// transparent.
			if (filters[i] != null && !filters[i].isTransparent()) {
				return false;
			}
		}
		return true;
	}
   
	public void applyChain(ILvImage dest, int dstX, int dstY, ILvImage src, int srcX, int srcY, int width, int height) {
		boolean first = true;
		for (int i = 0; i < filters.length; i++) {
			ImageFilter f = filters[i];
			if (f != null && !f.isTransparent()) {
				// Only the first active filter reads from src; later ones work on dest in place
				if (first) {
					f.applyRegion(dest, dstX, dstY, src, srcX, srcY, width, height);
				} else {
					f.applyRegion(dest, dstX, dstY, dest, dstX, dstY, width, height);
				}
				first = false;
			}
		}     
	}
	
	public void applyTo(ILvImage dest, ILvImage src) {
		applyChain(dest, 0, 0, src, 0, 0, src.getWidth(), src.getHeight());
	}
	
	public ImageFilter getFilter(int index) {
		return filters[index];
	}
	
	public void setFilter(int index, ImageFilter f) {
		filters[index] = f;
	}
	
	public void copyFrom(FilterChain other) {
		for (int i = 0; i < filters.length; i++) {
			if (other.getFilter(i) != null) {
				// Each filter is cloned so the two chains hold separate filter objects.
				setFilter(i, (ImageFilter)other.getFilter(i).clone());
			} else {
				setFilter(i, null);
			}
		}
	}  
}
