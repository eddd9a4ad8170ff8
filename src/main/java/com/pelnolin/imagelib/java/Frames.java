/*
 * Draws a fading frame shadow on an image by passing its native handle and the other arguments
 * unchanged to a native routine.
 */
package com.pelnolin.imagelib.java;

public class Frames {
    private static native void drawFrame(long handle, int x, int y, int width, int height, int color, int shadowX, int shadowY, int strokeWidth, int alpha);

    /**
     * Draws a soft shadow of the rectangle in color at opacity alpha; it fades out over
     * strokeWidth pixels towards the rectangle's edge.
     */
    public static void drawFrame(ILvImage image, int x, int y, int width, int height, int color, int shadowX, int shadowY, int strokeWidth, int alpha) {
        drawFrame(image.getNativeHandle(), x, y, width, height, color, shadowX, shadowY, strokeWidth, alpha);
    }
}
