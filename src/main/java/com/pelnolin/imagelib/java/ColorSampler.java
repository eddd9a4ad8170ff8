/*
 * Extracts a small palette: it shrinks the image so its longer side is at most 75 pixels, reads
 * the ARGB pixels, and has ColorQuantizer reduce them to count colors. The quantized palette is
 * then filtered, keeping at most size colors in palette order.
 */
package com.pelnolin.imagelib.java;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorSampler {
    public static int[] extractPalette(ILvImage image, int size, int count) {
        Bitmap bitmap = toBitmap(image, 75);
        int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ColorQuantizer quantizer = new ColorQuantizer(pixels, bitmap.getWidth(), bitmap.getHeight());
        quantizer.quantize(count);
        return pickDistinct(quantizer.getPalette(), size);
    }

    // Keeps saturated, non-dark colors that differ from all earlier colors in the list.
    private static int[] pickDistinct(int[] colors, int size) {
        int count = 0;
        for (int k = 0; k < colors.length; k++) {
            int color = colors[k];
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // A color is rejected when every channel is at most 30 or at least 245, when
            // saturation or value is below 0.15, or when both are below 0.2. Otherwise it is kept
            // only if findSimilar finds no earlier entry within squared distance 275, counting
            // earlier entries that were themselves rejected.
            if ((((Color.blue(color) <= 30 || Color.blue(color) >= 245) && ((Color.red(color) <= 30 || Color.red(color) >= 245) && (Color.green(color) <= 30 || Color.green(color) >= 245))) || hsv[1] < 0.15f || hsv[2] < 0.15f || (hsv[1] < 0.2f && hsv[2] < 0.2f)) ? false : -1 == findSimilar(colors, 0, k - 1, color, 275)) {
                count++;
            }
        }
        // The first pass only counts matches so the result can be sized exactly. The second pass
        // repeats the same test and stops once good colors are stored.
        int good = Math.min(count, size);
        int[] result = new int[good];
        int n = 0;
        for (int k = 0; k < colors.length; k++) {
            int color = colors[k];
            if (n >= good) {
                break;
            }
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            if ((((Color.blue(color) <= 30 || Color.blue(color) >= 245) && ((Color.red(color) <= 30 || Color.red(color) >= 245) && (Color.green(color) <= 30 || Color.green(color) >= 245))) || hsv[1] < 0.15f || hsv[2] < 0.15f || (hsv[1] < 0.2f && hsv[2] < 0.2f)) ? false : -1 == findSimilar(colors, 0, k - 1, color, 275)) {
                result[n] = color;
                n++;
            }
        }
        return result;
    }

    /**
     * Returns the first index from start to end, capped at the array length, whose squared RGB
     * distance to the color is below maxSimilarity, or -1 if none is. Alpha is ignored. For
     * example, differences of 10, 10 and 5 give 225, which is a match; 10, 10 and 10 give 300,
     * which is not. When end is below start, as with k = 0, the result is -1.
     */
    static int findSimilar(int[] palette, int start, int end, int colorToComparizon, int maxSimilarity) {
        for (int i = start; i <= end && i < palette.length; i++) {
            int color = palette[i];
            int r = ((16711680 & colorToComparizon) >> 16) - ((16711680 & color) >> 16);
            int g = ((65280 & colorToComparizon) >> 8) - ((65280 & color) >> 8);
            int b = (colorToComparizon & 255) - (color & 255);
            if ((r * r) + (g * g) + (b * b) < maxSimilarity) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When either side exceeds newSize, the longer side becomes newSize and the other side keeps
     * the ratio, truncated: 300x200 with 75 gives 75x50. Only the scaled copy is released; the
     * caller's image stays alive.
     */
    public static Bitmap toBitmap(ILvImage image, int newSize) {
        if (image.getWidth() > newSize || image.getHeight() > newSize) {
            ILvImage scrImage;
            if (image.getWidth() > image.getHeight()) {
                scrImage = image.createScaledSize(newSize, (int) (newSize * ((float) image.getHeight() / image.getWidth())), 0);
            } else {
                scrImage = image.createScaledSize((int) (newSize * ((float) image.getWidth() / image.getHeight())), newSize, 0);
            }
            Bitmap bitmap = Bitmap.createBitmap(scrImage.getWidth(), scrImage.getHeight(), Bitmap.Config.ARGB_8888);
            scrImage.copyTo(bitmap);
            scrImage.release();
            return bitmap;
        }
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.copyTo(bitmap);
        return bitmap;
    }
}
