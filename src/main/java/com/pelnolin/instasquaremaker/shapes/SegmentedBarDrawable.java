/*
 * Draws parallel stripes whose sizes follow the lengths in a ShapeLibrary.SegmentSet and whose
 * colors are chosen by its types. The canvas is first filled with colors[0]. The stripes are then
 * laid edge to edge down the height when vertical is true, or across the width otherwise. matches
 * compares the orientation and the segment contents, then passes the check to AbstractBrush.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.Brush;

import java.util.Arrays;

public class SegmentedBarDrawable extends AbstractBrush {
    boolean vertical = true;
    /**
     * A copy shares this SegmentSet object with its source.
     */
    ShapeLibrary.SegmentSet segments;

    @Override
    public Object clone() {
        return copy();
    }

    public SegmentedBarDrawable(SegmentedBarDrawable other) {
        super(other);
        this.vertical = other.vertical;
        this.segments = other.segments;
    }

    public SegmentedBarDrawable(ShapeLibrary.SegmentSet segments, boolean vertical, int[] colors, float scale) {
        // When vertical, AbstractBrush receives 20 then scale; when horizontal, scale then 20.
        super(vertical?20:scale, !vertical?20:scale);
        this.segments = segments;
        this.vertical = vertical;
        setColors(colors);
    }
    @Override
    public void draw(Canvas c, Paint p) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        int width = c.getClipBounds().width();
        int height = c.getClipBounds().height();
        float relativeLength;
        int[] lines = segments.lengths;
        int[] segmentTypes = segments.types;
        // Each stripe gets a proportional share of this total, so the total must be positive.
        int totalLength = 0;
        for (int len : lines) {
            totalLength += len;
        }
        c.drawColor(colors[0]);
        if (vertical) {
            float totalY = 0;
            for (int i = 0; i < lines.length; i++) {
                // Each stripe is at least one pixel. The last stripe instead takes whatever space
                // remains, so the stripes end exactly at the edge. For example, lengths {1, 2, 1}
                // on a 100-pixel height give 25, then 50, then 100 - 75 = 25.
                relativeLength = Math.max(1, height * (float) lines[i] / totalLength);
                // Each type is an index into colors, so every type must be less than
                // colors.length.
                paint.setColor(colors[segmentTypes[i]]);
                if (lines.length -1  == i ) {
                    relativeLength = height - totalY;
                }
                c.drawRect(0, totalY, width, totalY + relativeLength, paint);
                totalY += relativeLength;
            }
        } else {
            float totalX = 0;
            for (int i = 0; i < lines.length; i++) {
                // Same arithmetic as the vertical case, applied along the width.
                relativeLength = Math.max(1, width * (float) lines[i] / totalLength);
                paint.setColor(colors[segmentTypes[i]]);
                if (lines.length -1 == i) {
                    relativeLength = width - totalX;
                }
                c.drawRect(totalX, 0, totalX + relativeLength, height, paint);
                totalX += relativeLength;
            }
        }
    }

    @Override
    public Brush copy() {
        return new SegmentedBarDrawable(this);
    }

    @Override
    public boolean matches(Brush other) {
        // Segment lengths and types are compared by content, so two separate but equal SegmentSets
        // match.
        return other instanceof SegmentedBarDrawable &&
                vertical == ((SegmentedBarDrawable) other).vertical &&
                Arrays.equals(segments.lengths, ((SegmentedBarDrawable) other).segments.lengths) &&
                Arrays.equals(segments.types, ((SegmentedBarDrawable) other).segments.types) &&
                super.matches(other);
    }
}
