/*
 * Java entry points for two native lookup-table filters that read src and write dst through their
 * native handles. Both public methods forward every argument unchanged and differ only in the
 * native routine they call.
 */
package com.pelnolin.imagelib.java;

public class Filters {
    /**
     * JNI binds native methods by name, so these declaration names must match the native symbols
     * exactly, spelling included.
     */
    private static native void applayLUT(long srcHandle, long dstHandle, int x, int y, int pointsAdded, int histoLevel, int minVar, int maxVar, int[] palette, int[] RLUT, int[] BLUT, int chromaFactor);

    private static native void convBWapplayLUT(long srcHandle, long dstHandle, int x, int y, int pointsAdded, int histoLevel, int minVar, int maxVar, int[] palette, int[] RLUT, int[] BLUT, int chromaFactor);

    public static void applyLut(ILvImage src, ILvImage dst, int x, int y, int pointsAdded, int histoLevel, int minVar, int maxVar, int[] palette, int[] RLUT, int[] BLUT, int chromaFactor) {
        applayLUT(src.getNativeHandle(), dst.getNativeHandle(), x, y, pointsAdded, histoLevel, minVar, maxVar, palette, RLUT, BLUT, chromaFactor);
    }

    public static void applyBwLut(ILvImage src, ILvImage dst, int x, int y, int pointsAdded, int histoLevel, int minVar, int maxVar, int[] palette, int[] RLUT, int[] BLUT, int chromaFactor) {
        convBWapplayLUT(src.getNativeHandle(), dst.getNativeHandle(), x, y, pointsAdded, histoLevel, minVar, maxVar, palette, RLUT, BLUT, chromaFactor);
    }
}
