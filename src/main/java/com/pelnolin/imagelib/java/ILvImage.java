/*
 * Wraps an image held in native memory, identified by a long handle, and exposes native operations
 * on it: creation, JPEG loading and saving, scaling, rotation, pasting, filling, noise and copying
 * into a Bitmap. Each operation that produces an image returns a new wrapper around a fresh
 * handle. Several operations take an ImageBufferPool, whose popped handle is passed to native code
 * as a pixel container. release frees the handle or pushes it to a pool, and finalize calls
 * release. An attached ExifInterface is only stored and returned.
 */
package com.pelnolin.imagelib.java;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public class ILvImage {
    /**
     * False after a failed load; any native method called then throws UnsatisfiedLinkError.
     */
    private static boolean nativeLoaded = false;
    private ExifInterface exif = null;
    /**
     * 0 means no native image. release resets it to 0, so calling release a second time does
     * nothing.
     */
    private long image_handle = 0;

    public Object clone() {
        return copy();
    }

    static {
        nativeLoaded = false;
        // The load error is caught so the class still initializes; callers can check
        // isNativeLoaded before using the natives.
        try {
            System.loadLibrary("imagelib_1_95-jni");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            nativeLoaded = false;
        }
    }

    public static boolean isNativeLoaded() {
        return nativeLoaded;
    }

    private static native void addLinearGradientNoise(long handle, int percent, int dist);

    private static native long clone(long handle);

    private static native void copyToBitmap(Object bitmap, long handle);

    private static native long createCompatybileImage(long handle, int format);

    private static native long createScaledImage(long handle, int x, int y, int scaledWidth, int scaledHeight, int width, int height, int resizeMethod, long pixelContainer);

    static native long free(long handle);

    private static native int getFormat(long handle);

    private static native int getHeight(long handle);

    /**
     * Package-private, like free, so ImageBufferPool can read buffer sizes when choosing a handle
     * to reuse.
     */
    static native int getPixelsBufferSize(long handle);

    private static native int getWidth(long handle);

    private static native long init3(int w, int h, int type);

    private static native long init(Object bitmap);

    private static native long initFromJpegFile(String filePath, int scale);

    private static native void paste(long handle, long sourceHandle, int x, int y);

    private static native void paste2(long handle, long sourceHandle, int x, int y, int pasteFromX, int pasteFromY, int pasteWidth, int pasteHeight);

    private static native long pasteScaledImage(long imageHandle, int imageX, int imageY, int imageW, int imageH, long targetHandle, int targetX, int targetY, int targetW, int targetH, int interpolationMethod, int alpha, int alphaMethod);

    private static native long rotate180(long handle, long pixelContainer);

    private static native long rotate270(long handle, long pixelContainer);

    private static native long rotate90(long handle, long pixelContainer);

    private static native int saveToJpeg(long handle, String filePath, int quality);

    private static native void scaleToBitmap(Object bitmap, long handle, int x, int y, int width, int height);

    private static native void fillColor(long handle, int color);

    private static native void fillPattern(long handle, long patternHandle, int mode, int color, int fillingSpace);

    public ILvImage(int w, int h, int type) {
        this.image_handle = init3(w, h, type);
    }

    /**
     * Wraps an existing handle, which this object then frees on release or finalize. Each method
     * here that returns a new image goes through this constructor.
     */
    ILvImage(long image_handle) {
        this.image_handle = image_handle;
    }

    public ILvImage(Bitmap bitmap) {
        this.image_handle = init(bitmap);
    }

    /**
     * Package-private so Blur and Filters can pass the handle to their own natives.
     */
    long getNativeHandle() {
        return this.image_handle;
    }

    // PNG files are not supported and yield null.
    public static ILvImage loadFromFile(String filePath, int scale) {
        long handle;
        // The extension is the text after the last dot; with no dot, the whole path is used. Only
        // "png" and "PNG" match, so "Png" goes to the JPEG loader. A 0 handle from native loading
        // also yields null.
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
        if (extension.equals("png") || extension.equals("PNG")) {
            handle = 0;
        } else {
            handle = initFromJpegFile(filePath, scale);
        }
        return handle != 0 ? new ILvImage(handle) : null;
    }

    public boolean saveAsJpeg(String filePath, int quality) {
        // The native side reports success as 0; any other value gives false.
        return saveToJpeg(this.image_handle, filePath, quality) == 0;
    }

    public ILvImage copy() {
        return new ILvImage(clone(this.image_handle));
    }

    public ILvImage createCompatible() {
        return new ILvImage(createCompatybileImage(this.image_handle, getFormat(this.image_handle)));
    }

    public void release() {
        releaseTo(null);
    }

    // Hands the native buffer to the pool for reuse instead of freeing it.
    public void releaseTo(ImageBufferPool pool) {
        // With a pool, the handle is pushed and zeroed, so the free below is skipped and the pool
        // holds the buffer. Without a pool, a nonzero handle is freed once.
        if (pool != null) {
            pool.push(this.image_handle);
            this.image_handle = 0;
        }
        if (0 != this.image_handle) {
            free(this.image_handle);
            this.image_handle = 0;
        }
    }

    public int getWidth() {
        return getWidth(this.image_handle);
    }

    public int getHeight() {
        return getHeight(this.image_handle);
    }

    public int getFormat() {
        return getFormat(this.image_handle);
    }

    public void drawScaledTo(int bitmapX, int bitmapY, int bitmapWidth, int bitmapHeight, Bitmap bitmap) {
        scaleToBitmap(bitmap, this.image_handle, bitmapX, bitmapY, bitmapWidth, bitmapHeight);
    }

    public ILvImage createScaled(int x, int y, int scaledWidth, int scaledHeight, int width, int height, int resizeMethod) {
        return createScaled(x, y, scaledWidth, scaledHeight, width, height, resizeMethod, 0);
    }

    public ILvImage createScaled(int x, int y, int scaledWidth, int scaledHeight, int width, int height, int resizeMethod, long pixelContainer) {
        return new ILvImage(createScaledImage(this.image_handle, x, y, scaledWidth, scaledHeight, width, height, resizeMethod, pixelContainer));
    }

    public ILvImage createScaledSize(int width, int height, int resizeMethod) {
        return createScaledSizeWithPool(width, height, resizeMethod, null);
    }

    public ILvImage createScaledSizeWithPool(int width, int height, int resizeMethod, ImageBufferPool pool) {
        // Scales the whole image, from 0,0 at full size, to width by height. The pixel container
        // is a popped pool handle, or 0 when there is no pool.
        return new ILvImage(createScaledImage(this.image_handle, 0, 0, getWidth(), getHeight(), width, height, resizeMethod, pool == null ? 0 : pool.pop()));
    }

    public void copyTo(Bitmap bitmap) {
        copyToBitmap(bitmap, this.image_handle);
    }

    public void fill(int color) {
        fillColor(this.image_handle, color);
    }

    public void fillWithPattern(ILvImage image_pattern, int mode, int color, int filling_space) {
        fillPattern(this.image_handle, image_pattern.image_handle, mode, color, filling_space);
    }

    public void pasteAt(ILvImage sourceImage, int x, int y) {
        paste(this.image_handle, sourceImage.image_handle, x, y);
    }

    public void pasteRegion(ILvImage sourceImage, int pasteFromX, int pasteFromY, int pasteWidth, int pasteHeight, int x, int y) {
        // The native paste2 takes the destination x, y before the source region, so the arguments
        // are reordered here.
        paste2(this.image_handle, sourceImage.image_handle, x, y, pasteFromX, pasteFromY, pasteWidth, pasteHeight);
    }

    public void pasteScaled(int dstX, int dstY, int dstW, int dstH, ILvImage sourceImage, int sourceX, int sourceY, int sourceW, int sourceH, int interpolationMethod) {
        // Forwards with alpha 255 and alphaMethod 0.
        pasteScaledWithAlpha(dstX, dstY, dstW, dstH, sourceImage, sourceX, sourceY, sourceW, sourceH, interpolationMethod, 255, 0);
    }

    public void pasteScaledWithAlpha(int dstX, int dstY, int dstW, int dstH, ILvImage sourceImage, int sourceX, int sourceY, int sourceW, int sourceH, int interpolationMethod, int alpha, int alphaMethod) {
        // The native call takes the source handle first and the target second, the reverse of this
        // method's destination-first parameters.
        pasteScaledImage(sourceImage.image_handle, sourceX, sourceY, sourceW, sourceH, this.image_handle, dstX, dstY, dstW, dstH, interpolationMethod, alpha, alphaMethod);
    }

    public ILvImage rotate90() {
        return rotate90WithPool(null);
    }

    public ILvImage rotate90WithPool(ImageBufferPool pool) {
        // As with scaling, a pooled handle or 0 is passed as the pixel container for the rotated
        // image.
        return new ILvImage(rotate90(this.image_handle, pool == null ? 0 : pool.pop()));
    }

    public ILvImage rotate180() {
        return rotate180WithPool(null);
    }

    public ILvImage rotate180WithPool(ImageBufferPool pool) {
        return new ILvImage(rotate180(this.image_handle, pool == null ? 0 : pool.pop()));
    }

    public ILvImage rotate270() {
        return rotate270WithPool(null);
    }

    public ILvImage rotate270WithPool(ImageBufferPool pool) {
        return new ILvImage(rotate270(this.image_handle, pool == null ? 0 : pool.pop()));
    }

    /**
     * Frees the native image if the wrapper is collected without release; after an explicit
     * release, the handle is 0 and nothing more happens.
     */
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void addNoise(int percent, int dist) {
        addLinearGradientNoise(this.image_handle, percent, dist);
    }

    public void setExifInterface(ExifInterface exif) {
        this.exif = exif;
    }

    public ExifInterface getExifInterface() {
        return this.exif;
    }
}
