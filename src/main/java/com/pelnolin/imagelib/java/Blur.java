/*
 * Box-blurs a native image in place by running a horizontal pass and then a vertical pass in
 * native code on the same image handle; each single pass is also exposed on its own.
 */
package com.pelnolin.imagelib.java;

public class Blur {

    private static native void hrzBoxBlur(long handle, int radius);

    private static native void vrtBoxBlur(long handle, int radius);

    public static void boxBlur(ILvImage image, int radius) {
        hrzBoxBlur(image.getNativeHandle(), radius);
        vrtBoxBlur(image.getNativeHandle(), radius);
    }

    public static void horizontalBoxBlur(ILvImage image, int radius) {
        hrzBoxBlur(image.getNativeHandle(), radius);
    }

    public static void verticalBoxBlur(ILvImage image, int radius) {
        vrtBoxBlur(image.getNativeHandle(), radius);
    }
}
