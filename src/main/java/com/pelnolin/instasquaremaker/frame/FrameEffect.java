/*
 * Abstract base for frame effects, which implement onImagePlaced to draw around a placed region.
 */
package com.pelnolin.instasquaremaker.frame;

import com.pelnolin.imagelib.java.ILvImage;

/**
 * Describes overlay image (frame).
 */
public abstract class FrameEffect {

	public FrameEffect() {
	}

	public abstract void onImagePlaced(ILvImage image, int size, int top,  int left, int width, int height);
}
