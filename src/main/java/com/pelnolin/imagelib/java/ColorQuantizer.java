/*
 * Reduces an ARGB pixel array to a small palette by median cut. The constructor counts pixels per
 * 15-bit colour and lists the distinct colours in ascending order. quantize then works on index
 * ranges of that list, one ColorBox per range, and getPalette returns the result. split reorders
 * colours only inside one box's range, so boxes never overlap, and fit must run after every range
 * change to keep a box's bounds and count right.
 */
package com.pelnolin.imagelib.java;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Median-cut quantizer. Colours are cut to 5 bits a channel and counted; the box with the most
 * pixels is split at the median of its widest channel until there are as many boxes as asked for.
 * The palette holds each box's mean colour, the box with the most pixels first.
 */
public class ColorQuantizer {
    /**
     * Pixel count for each 15-bit colour, indexed as red << 10 | green << 5 | blue with five bits
     * each, hence 32768 entries.
     */
    private final int[] histogram = new int[32768];
    /**
     * Each colour that occurs, once; ascending after the constructor, then reordered range by
     * range by split.
     */
    private final int[] colors;
    /**
     * Empty until quantize runs; getPalette returns this array itself.
     */
    private int[] palette = new int[0];

    public ColorQuantizer(int[] pixels, int width, int height) {
        int distinct = 0;
        // pixels must hold at least width * height entries.
        for (int i = 0; i < width * height; i++) {
            // Keeps the top five bits of each channel and drops alpha: 0xFFFF8000 gives red 31,
            // green 16, blue 0, so c = 31744 + 512 = 32256.
            int c = ((pixels[i] >> 9) & 0x7C00) | ((pixels[i] >> 6) & 0x3E0) | ((pixels[i] >> 3) & 0x1F);
            // The post-increment tests the old count, so a colour is counted as distinct on its
            // first pixel only.
            if (histogram[c]++ == 0) {
                distinct++;
            }
        }
        colors = new int[distinct];
        int n = 0;
        for (int c = 0; c < histogram.length; c++) {
            if (histogram[c] > 0) {
                colors[n++] = c;
            }
        }
    }

    public void quantize(int count) {
        ArrayList<ColorBox> boxes = new ArrayList<ColorBox>();
        // An image with no pixels makes no box, so the palette stays empty.
        if (colors.length > 0) {
            ColorBox all = new ColorBox();
            all.upper = colors.length - 1;
            fit(all);
            boxes.add(all);
        }
        // A count of 0 or 1 keeps the single starting box, and the loop also stops early once
        // every box holds one colour, so the palette can be shorter than count.
        while (boxes.size() < count) {
            ColorBox box = null;
            for (ColorBox b : boxes) {
                // Only a box with two or more colours can split; among those, the one covering the
                // most pixels wins, and the earlier box wins a tie.
                if (b.upper > b.lower && (box == null || b.count > box.count)) {
                    box = b;
                }
            }
            if (box == null) {
                break;
            }
            boxes.add(split(box));
        }
        // Counts are positive ints, so their difference cannot overflow.
        boxes.sort((a, b) -> b.count - a.count);
        palette = new int[boxes.size()];
        for (int i = 0; i < palette.length; i++) {
            palette[i] = meanColor(boxes.get(i));
        }
    }

    public int[] getPalette() {
        return palette;
    }

    // Sorts the box's colours by its widest channel and hands the upper half to a new box.
    private ColorBox split(ColorBox box) {
        int rw = box.rMax - box.rMin, gw = box.gMax - box.gMin, bw = box.bMax - box.bMin;
        // Picks the widest channel, red winning ties and then green: widths r 3, g 10, b 10 choose
        // green, shift 5.
        int shift = rw >= gw && rw >= bw ? 10 : (gw >= bw ? 5 : 0);
        for (int i = box.lower; i <= box.upper; i++) {
            // Copies the chosen channel into bits 15 to 19 above the colour, so the sort orders by
            // that channel first; the mask below strips it again.
            colors[i] |= ((colors[i] >> shift) & 0x1F) << 15;
        }
        Arrays.sort(colors, box.lower, box.upper + 1);
        for (int i = box.lower; i <= box.upper; i++) {
            colors[i] &= 0x7FFF;
        }
        int median = box.lower;
        int sum = histogram[colors[median]];
        // Adds pixel counts until half the box is reached, but stops at upper - 1 so each half
        // keeps a colour: counts 1, 1, 10 split after the second, counts 10, 1, 1 after the first.
        while (median + 1 < box.upper && sum * 2 < box.count) {
            sum += histogram[colors[++median]];
        }
        ColorBox upper = new ColorBox();
        upper.lower = median + 1;
        upper.upper = box.upper;
        // Both halves get the parent's level plus one.
        upper.level = ++box.level;
        box.upper = median;
        fit(box);
        fit(upper);
        return upper;
    }

    private void fit(ColorBox box) {
        // Bounds start inverted so the first colour sets them.
        box.rMin = box.gMin = box.bMin = 31;
        box.rMax = box.gMax = box.bMax = 0;
        box.count = 0;
        for (int i = box.lower; i <= box.upper; i++) {
            int c = colors[i];
            int r = c >> 10, g = (c >> 5) & 0x1F, b = c & 0x1F;
            box.rMin = Math.min(box.rMin, r);
            box.rMax = Math.max(box.rMax, r);
            box.gMin = Math.min(box.gMin, g);
            box.gMax = Math.max(box.gMax, g);
            box.bMin = Math.min(box.bMin, b);
            box.bMax = Math.max(box.bMax, b);
            box.count += histogram[c];
        }
    }

    /**
     * Pixel-weighted mean of each 5-bit channel, scaled by 255 / 31 and truncated: a mean of 16
     * becomes 131. count is never 0, since every box holds a colour that has pixels.
     */
    private int meanColor(ColorBox box) {
        long r = 0, g = 0, b = 0;
        for (int i = box.lower; i <= box.upper; i++) {
            int c = colors[i];
            int n = histogram[c];
            r += (long) n * (c >> 10);
            g += (long) n * ((c >> 5) & 0x1F);
            b += (long) n * (c & 0x1F);
        }
        // 5-bit channel means back to 8 bits
        return 0xFF000000 | (int) (r * 255 / (31L * box.count)) << 16 | (int) (g * 255 / (31L * box.count)) << 8 | (int) (b * 255 / (31L * box.count));
    }
}
