/*
 * Copies a w-by-h block of src starting at srcX,srcY into dest at destX,destY without changing the
 * pixels.
 */
package com.pelnolin.instasquaremaker.effects;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.ImageFilter;

public class CopyFilter extends ImageFilter {
	@Override
	public void applyRegion(ILvImage dest, int destX, int destY, ILvImage src, int srcX, int srcY, int w, int h) {
		dest.pasteRegion(src, srcX, srcY, w, h, destX, destY);
	}
}
