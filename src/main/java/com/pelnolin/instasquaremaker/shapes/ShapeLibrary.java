/*
 * Holds fixed shape outlines and bar patterns as shared constants. Each ShapeData pairs a path
 * string, written in coordinates inside a width-by-height box, with that box's size. Each
 * SegmentSet pairs bar lengths with per-bar colour indexes in two parallel arrays. Callers read
 * the public static fields directly, and nothing here is built lazily or reassigned after class
 * loading.
 */
package com.pelnolin.instasquaremaker.shapes;

/**
 * Named shapes, in PathBrush's path syntax, and the dash patterns of SegmentedBarDrawable. The
 * shapes are plain placeholder outlines.
 */
public class ShapeLibrary {
    public static class ShapeData {
        public final String pathData;
        public final float width;
        public final float height;

        public ShapeData(String pathData, float width, float height) {
            this.pathData = pathData;
            this.width = width;
            this.height = height;
        }

        /**
         * Compares by value: the same path text and exactly equal width and height, using == on
         * floats, so 10f and 10.0001f differ. A null argument gives false instead of throwing.
         */
        public boolean matchesShape(ShapeData other) {
            return other != null && pathData.equals(other.pathData) && width == other.width && height == other.height;
        }
    }

    /**
     * Bar lengths and, for each bar, the index of its colour.
     */
    public static class SegmentSet {
        public final int[] lengths;
        public final int[] types;

        /**
         * Stores both array references as given, so lengths[i] and types[i] describe bar i. Every
         * set below keeps the two arrays the same length.
         */
        public SegmentSet(int[] lengths, int[] types) {
            this.lengths = lengths;
            this.types = types;
        }
    }

    /**
     * Every outline uses a 10 by 10 box except wideCloudShape, whose 20 by 10 box lets its x
     * coordinates reach 20.
     */
    public static final ShapeData crossShape = new ShapeData("M 4,0 L 6,0 L 6,4 L 10,4 L 10,6 L 6,6 L 6,10 L 4,10 L 4,6 L 0,6 L 0,4 L 4,4 Z", 10, 10);
    public static final ShapeData smallStarShape = new ShapeData("M 5,0 L 6,4 L 10,5 L 6,6 L 5,10 L 4,6 L 0,5 L 4,4 Z", 10, 10);
    public static final ShapeData largeStarShape = new ShapeData("M 5,0 L 6.5,3.5 L 10,5 L 6.5,6.5 L 5,10 L 3.5,6.5 L 0,5 L 3.5,3.5 Z", 10, 10);
    public static final ShapeData starburstShape = new ShapeData("M 5,0 L 6,3 L 9,1 L 7,4 L 10,5 L 7,6 L 9,9 L 6,7 L 5,10 L 4,7 L 1,9 L 3,6 L 0,5 L 3,4 L 1,1 L 4,3 Z", 10, 10);
    /**
     * The diamond, bracket and slash shapes each close two subpaths with Z, so one ShapeData draws
     * two separate pieces.
     */
    public static final ShapeData diamondFrameShape = new ShapeData("M 5,0 L 10,5 L 5,10 L 0,5 Z M 5,2 L 2,5 L 5,8 L 8,5 Z", 10, 10);
    public static final ShapeData cornerBracketsShape = new ShapeData("M 0,0 L 4,0 L 4,1 L 1,1 L 1,4 L 0,4 Z M 10,10 L 6,10 L 6,9 L 9,9 L 9,6 L 10,6 Z", 10, 10);
    public static final ShapeData slashCornersShape = new ShapeData("M 0,0 L 3,0 L 0,3 Z M 10,10 L 7,10 L 10,7 Z", 10, 10);
    public static final ShapeData bellShape = new ShapeData("M 5,0 L 8,3 L 8,7 L 10,9 L 0,9 L 2,7 L 2,3 Z", 10, 10);
    /**
     * mirroredBellShape is bellShape flipped top to bottom: each point's y becomes 10 minus y, so
     * bell's 10,9 becomes 10,1.
     */
    public static final ShapeData mirroredBellShape = new ShapeData("M 5,10 L 8,7 L 8,3 L 10,1 L 0,1 L 2,3 L 2,7 Z", 10, 10);
    public static final ShapeData shieldShape = new ShapeData("M 0,0 L 10,0 L 10,5 L 5,10 L 0,5 Z", 10, 10);
    public static final ShapeData flameShape = new ShapeData("M 5,0 L 8,5 L 7,10 L 3,10 L 2,5 Z", 10, 10);
    public static final ShapeData wideCloudShape = new ShapeData("M 0,6 L 3,3 L 6,2 L 9,3 L 12,2 L 16,4 L 20,6 L 20,8 L 0,8 Z", 20, 10);
    public static final ShapeData scallopShape = new ShapeData("M 0,0 L 10,0 L 10,4 L 5,8 L 0,4 Z", 10, 10);

    /**
     * These five bars sum to 8 length units and alternate colour indexes 1 and 0. The dotted set
     * also sums to 8, with a bar of length 3 and then five bars of length 1, each with its own
     * index from 0 to 5.
     */
    public static final SegmentSet dashPatternFive = new SegmentSet(new int[]{2, 1, 2, 1, 2}, new int[]{1, 0, 1, 0, 1});
    public static final SegmentSet dashPatternDotted = new SegmentSet(new int[]{3, 1, 1, 1, 1, 1}, new int[]{0, 1, 2, 3, 4, 5});
    public static final SegmentSet dashPatternSix = new SegmentSet(new int[]{1, 1, 1, 1, 1, 1}, new int[]{0, 1, 2, 3, 4, 5});
}
