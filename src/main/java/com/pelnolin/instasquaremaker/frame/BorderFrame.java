/*
 * Draws a border around a placed image region, with its grow, offset and stroke sizes taken as
 * ratios of the given size.
 */
package com.pelnolin.instasquaremaker.frame;

import com.pelnolin.imagelib.java.Frames;
import com.pelnolin.imagelib.java.ILvImage;

public class BorderFrame extends FrameEffect {

	public BorderFrame() {
		super();
	}

	public BorderFrame(int color, int alpha, float offsetRatio, float strokeRatio, float sizeRatio, int index) {
		super();

		this.color = color;
		this.alpha = alpha;
		this.offsetRatio = offsetRatio;
		this.strokeRatio = strokeRatio;
		this.sizeRatio = sizeRatio;
		this.index = index;
	}

	/**
	 * Defaults used by the no-argument constructor.
	 */
	int color = 0;
	int alpha = 255;
	float offsetRatio = 0, strokeRatio = 0.04f, sizeRatio = 0.1f;
	int index = 0;
	
	@Override
	public void onImagePlaced(ILvImage image, int size, int top, int left, int width, int height) {
		
		// Example: size 1000 with the default ratios gives grow 100, offset 0 and stroke 40. The
		// frame then starts 50 pixels above and to the left and spans width+100 by height+100.
		int growSize = Math.round(size * sizeRatio);
		int offset = Math.round(size * offsetRatio);
		int strokeWidth = Math.round(size * strokeRatio);
		
		Frames.drawFrame(image, top - growSize /2 + offset, left - growSize / 2 + offset, width + growSize, height + growSize, color, 
			offset + growSize, offset + growSize, strokeWidth, alpha);
	}

	public int getIndex() {
		return index;
	}

}
