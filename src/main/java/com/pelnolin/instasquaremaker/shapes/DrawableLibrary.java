/*
 * Builds one catalogue of preset brushes, split into five DrawableGroup lists. getInstance creates
 * the single instance on first use. The constructor fills the groups in the order spinner, dot,
 * ring, bar, gradient, and getGroups returns them in that order, not in the order the builder
 * methods are declared. Each builder creates brushes, adjusts their offsets, scales or angles,
 * adds them to a local list and wraps that list in a DrawableGroup. Within a group, brushes appear
 * in the order of their add calls.
 */
package com.pelnolin.instasquaremaker.shapes;

import android.graphics.Color;

import com.pelnolin.instasquaremaker.brush.AbstractBrush;

import java.util.LinkedList;

public class DrawableLibrary {
    /**
     * Stays null until the first getInstance call.
     */
    private static DrawableLibrary instance = null;

    /**
     * Only the constructor's builder calls fill this list.
     */
    private LinkedList<DrawableGroup> groups = new LinkedList<DrawableGroup>();

    /**
     * The call order here fixes the group indices: spinner 0, dot 1, ring 2, bar 3, gradient 4.
     */
    private DrawableLibrary() {
        buildSpinnerGroup();
        buildDotGroup();
        buildRingGroup();
        buildBarGroup();
        buildGradientGroup();
    }

    /**
     * Creates the library on the first call and returns that same object on every later call.
     */
    public static DrawableLibrary getInstance() {
        if (instance == null) {
            instance = new DrawableLibrary();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so every caller sees any change made to it.
     */
    public LinkedList<DrawableGroup> getGroups() {
        return groups;
    }

    /**
     * Becomes group index 2. Several brushes below reuse the same two color arrays. In the shown
     * brushes, index 0 is painted as the background and index 1 as the shape, so white means a
     * white ground with a black shape, and black the reverse.
     */
    private void buildRingGroup() {
        LinkedList<AbstractBrush> ringGroup = new LinkedList<AbstractBrush>();

        int[] white = new int[]{Color.WHITE, Color.BLACK};
        int[] black = new int[]{Color.BLACK, Color.WHITE};
        ringGroup.add(new QuadrantCirclesPattern(white, 16.5f, 16.5f));
        ringGroup.add(new QuadrantCirclesPattern(black, 16.5f, 16.5f));
        ringGroup.add(new DiagonalSplitPattern(true, white));
        ringGroup.add(new DiagonalSplitPattern(white));
        ringGroup.add(new TriangleRowsPattern(white));
        ringGroup.add(new TwinBarDrawable(ShapeLibrary.starburstShape, white, 10, 10));
        ringGroup.add(new ScaledShapeDrawable(ShapeLibrary.smallStarShape, white, 10, 10));
        ringGroup.add(new ScaledShapeDrawable(ShapeLibrary.smallStarShape, black, 10, 10));
        ringGroup.add(new TwinBarDrawable(ShapeLibrary.largeStarShape, white, 10, 10));
        ringGroup.add(new CornerCirclesPattern(new int[]{Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE}, 10, 10));
        // This brush is held in a variable so its offsets can be set before it is added.
        AbstractBrush ring = new CenterCirclePattern(black, 1.1f, 15, 15);
        ring.setOffsetX(.5f);
        ring.setOffsetY(.5f);
        ringGroup.add(ring);
        // setScale(1) replaces the 0.8 scale set by the ScaledShapeDrawable constructor, so the
        // shape is drawn at full PathBrush scale.
        ScaledShapeDrawable ring5 = new ScaledShapeDrawable(ShapeLibrary.cornerBracketsShape, black, 6f, 6f);
        ring5.setScale(1);
        ringGroup.add(ring5);
        ScaledShapeDrawable ring7 = new ScaledShapeDrawable(ShapeLibrary.diamondFrameShape, white, 7f, 7f);
        // Angle 0 replaces the -0.00001 angle that the constructor applies.
        ring7.setAngle(0);
        ring7.setOffsetX(-.0001f);
        ring7.setOffsetY(-.0001f);
        ring7.setScale(1);
        ring7.setColor(white[1]);
        ringGroup.add(ring7);
        // CheckerboardDrawable.draw reads only colors[0], so a one-element array is enough here.
        ringGroup.add(new CheckerboardDrawable(new int[]{Color.BLACK}));
        // Fills the canvas with Color.WHITE and draws the triangles in Color.BLACK.
        ringGroup.add(new CornerTrianglesDrawable(white));
        groups.add(new DrawableGroup(ringGroup));
    }

    /**
     * Becomes group index 0. The TwinBarDrawable constructors set offsets of 0.3 and 0.5 and a
     * scale of 0.4, and the setters below override those values. A setter called after add still
     * takes effect, because the list holds a reference to the same object.
     */
    private void buildSpinnerGroup() {
        LinkedList<AbstractBrush> spinnerGroup = new LinkedList<AbstractBrush>();
        // With a third color, TwinBarDrawable.draw paints the lower copy in colors[2]. With only
        // two colors, all copies use colors[1].
        TwinBarDrawable smallStars = new TwinBarDrawable(ShapeLibrary.smallStarShape, new int[]{-5383427, -8565443, -2557697}, 13.5f, 13.5f);
        spinnerGroup.add(smallStars);
        smallStars.setOffsetX(-0.3f);
        smallStars.setOffsetY(-0.5f);
        TwinBarDrawable bells = new TwinBarDrawable(ShapeLibrary.bellShape, new int[]{-4382368, -15136, -926532}, 10.5f, 10.5f);
        spinnerGroup.add(bells);
        bells.setOffsetX(-0.3f);
        bells.setOffsetY(-0.5f);
        // The fifth argument is the angle given to setAngle. It replaces the -0.00001 that the
        // four-argument constructor supplies.
        TwinBarDrawable shields = new TwinBarDrawable(ShapeLibrary.shieldShape, new int[]{-1587772, -12829377}, 11.5f, 11.5f, -0.001f);
        spinnerGroup.add(shields);
        shields.setOffsetX(-0.3f);
        shields.setOffsetY(-0.5f);
        // A scale of 0.2 replaces the TwinBarDrawable default of 0.4 for each drawn copy.
        shields.setScale(0.2f);
        TwinBarDrawable flames = new TwinBarDrawable(ShapeLibrary.flameShape, new int[]{-13595572, -11871882}, 9.5f, 9.5f, -0.01f);
        spinnerGroup.add(flames);
        flames.setOffsetX(-0.3f);
        flames.setOffsetY(-0.5f);
        // CenterDotDrawable paints both its shape and its dot in the second color. Its constructor
        // fixes the scale at 0.7.
        spinnerGroup.add(new CenterDotDrawable(new int[]{0xff000000, 0xffffff21}, 5f, 5f));
        TwinBarDrawable mirroredBells = new TwinBarDrawable(ShapeLibrary.mirroredBellShape, new int[]{-13339700, -12546049}, 9.5f, 9.5f, -0.0001f);
        spinnerGroup.add(mirroredBells);
        mirroredBells.setOffsetX(0.2f);
        mirroredBells.setOffsetY(0.5f);
        TwinBarDrawable clouds = new TwinBarDrawable(ShapeLibrary.wideCloudShape, new int[]{-43434, -16777216}, 5f, 5f, 0f);
        clouds.setOffsetY(.45f);
        clouds.setOffsetX(0);
        clouds.setScale(.8f);
        // These replace the default vertical shifts of -0.25 and 0.5. With 0 and 0.5, the top pair
        // sits at the top edge and the lower copy sits half a height below, where the defaults
        // would put them at -0.25 and +0.25 of the height.
        clouds.setOffsets(new float[]{0, 0.5f});
        spinnerGroup.add(clouds);
        TwinBarDrawable scallops = new TwinBarDrawable(ShapeLibrary.scallopShape, new int[]{-1, -612188}, 4.5f, 4.5f, -0.0f);
        spinnerGroup.add(scallops);
        scallops.setOffsetX(-0.25f);
        scallops.setOffsetY(-0.45f);
        scallops.setScale(0.45f);
        // Added with no setters, so it keeps the constructor defaults: offsets 0.3 and 0.5, scale
        // 0.4, angle -0.00001.
        spinnerGroup.add(new TwinBarDrawable(ShapeLibrary.shieldShape, new int[]{-1966080, -1}, 14.5f, 14.5f));
        ScaledShapeDrawable r4S2 = new ScaledShapeDrawable(ShapeLibrary.cornerBracketsShape, new int[]{-7092481, -1}, 6f, 6f);
        r4S2.setScale(1);
        spinnerGroup.add(r4S2);
        TwinBarDrawable smallShields = new TwinBarDrawable(ShapeLibrary.shieldShape, new int[]{-857378, -1748912}, 5, 5.5f);
        spinnerGroup.add(smallShields);
        smallShields.setOffsetX(-.0001f);
        smallShields.setOffsetY(-.0001f);
        // An angle of 0 replaces the -0.00001 default from the four-argument constructor.
        smallShields.setAngle(0);
        // Kept in a variable so that its index 1 can also be passed to setColor below.
        int[] frameColors = new int[]{-1, -1555880};
        ScaledShapeDrawable r5S7 = new ScaledShapeDrawable(ShapeLibrary.diamondFrameShape, frameColors, 7f, 7f);
        r5S7.setAngle(0);
        r5S7.setOffsetX(-.0001f);
        r5S7.setOffsetY(-.0001f);
        r5S7.setScale(1);
        r5S7.setColor(frameColors[1]);
        spinnerGroup.add(r5S7);
        groups.add(new DrawableGroup(spinnerGroup));
    }

    /**
     * Becomes group index 1. One AbstractBrush variable is reassigned after each add, so every
     * setOffsetX or setOffsetY call that follows changes the brush just added, not an earlier one.
     */
    private void buildDotGroup() {
        LinkedList<AbstractBrush> dotPatterns = new LinkedList<AbstractBrush>();
        AbstractBrush brush;
        brush = new QuadrantCirclesPattern(new int[]{-7878358, -1508906, -2623557}, 11, 11, 0);
        dotPatterns.add(brush);
        brush.setOffsetX(-0.25f);
        brush.setOffsetY(-0.25f);
        brush = new QuadrantCirclesPattern(new int[]{-207660, -16777216}, 15.5f, 15.5f, 0);
        dotPatterns.add(brush);
        brush.setOffsetX(-0.25f);
        brush.setOffsetY(-0.25f);
        brush = new QuadrantCirclesPattern(new int[]{-7092481, -2100249}, 20f, 20f, 0);
        dotPatterns.add(brush);
        brush.setOffsetX(-0.25f);
        brush.setOffsetY(-0.25f);
        brush = new QuadrantCirclesPattern(new int[]{-49859, -1}, 16f, 16f, 0);
        dotPatterns.add(brush);
        brush.setOffsetX(0.25f);
        brush.setOffsetY(0.25f);
        // pairColors, tripleColors, otherTripleColors and greyBlack are each passed to more than
        // one brush below.
        int[] pairColors = new int[]{-857378, -1748912};
        dotPatterns.add(new QuadrantCirclesPattern(pairColors, 8.5f, 8.5f));
        dotPatterns.add(new QuadrantCirclesPattern(new int[]{-1082706, -539940}, 8f, 8f, -0.0001f));
        dotPatterns.add(new QuadrantCirclesPattern(new int[]{-8664389, -1212753}, 16.5f, 16.5f, -0.0001f));
        brush = new QuadrantCirclesPattern(new int[]{-131073, -282414}, 18f, 18f, 0f);
        dotPatterns.add(brush);
        brush.setOffsetX(0.25f);
        brush.setOffsetY(0.25f);
        brush = new QuadrantCirclesPattern(new int[]{-781, -8931898, -2626833}, 11, 11, 0);
        dotPatterns.add(brush);
        brush.setOffsetX(-0.25f);
        brush.setOffsetY(-0.25f);
        int[] tripleColors = new int[]{-264737, -6436411, -13277588};
        dotPatterns.add(new QuadrantCirclesPattern(2, tripleColors, 12.5f, 12.5f));
        int[] otherTripleColors = new int[]{-2697514, -566403, -197380};
        dotPatterns.add(new QuadrantCirclesPattern(2, otherTripleColors, 10.5f, 10.5f));
        int[] greyBlack = new int[]{-8355712, -16777216};
        brush = new QuadrantCirclesPattern(1, 0.4f, greyBlack, 19f, 19f, 0);
        dotPatterns.add(brush);
        brush.setOffsetX(-0.25f);
        brush.setOffsetY(-0.25f);
        dotPatterns.add(new QuadrantCirclesPattern(2, 0.2f, greyBlack, 19.5f, 19.5f, -0.0001f));
        dotPatterns.add(new QuadrantCirclesPattern(3, tripleColors, 19.5f, 19.5f));
        dotPatterns.add(new QuadrantCirclesPattern(4, otherTripleColors, 19.5f, 19.5f));
        // The same pairColors and tripleColors arrays used by the circle patterns above are reused
        // here for dot grids.
        dotPatterns.add(new DotGridPattern(pairColors, true));
        dotPatterns.add(new DotGridPattern(tripleColors, false));
        groups.add(new DrawableGroup(dotPatterns));
    }

    /**
     * Becomes group index 3. For SegmentedBarDrawable, the scale argument becomes the second size
     * passed to AbstractBrush when vertical is true, and the first size when it is false.
     */
    private void buildBarGroup() {
        LinkedList<AbstractBrush> barPatterns = new LinkedList<AbstractBrush>();
        barPatterns.add(new DiagonalSplitPattern(true, new int[]{-14651, -13951464}, 13f, 13f));
        barPatterns.add(new DiagonalSplitPattern(false, new int[]{-2562497, -15724528}, 15f, 15f));
        barPatterns.add(new DiagonalSplitPattern(false, new int[]{-2956578, -13951464}, 15f, 15f));
        barPatterns.add(new DiagonalSplitPattern(true, new int[]{-7287094, -1381654}, 13f, 13f));
        barPatterns.add(new DiagonalSplitPattern(false, new int[]{-6776342, -1381654}, 13f, 13f));
        barPatterns.add(new DiagonalSplitPattern(true, new int[]{-2254696, -1118482}, 13f, 13f));
        barPatterns.add(new DiagonalSplitPattern(false, new int[]{-1518647, -14798257, -1518647, -7918799}, 15f, 15f));
        ScaledShapeDrawable slashes;
        // slashes is reassigned three times. Each instance gets angle 0 and full scale before it
        // is added, so the three differ only in their first color.
        slashes = new ScaledShapeDrawable(ShapeLibrary.slashCornersShape, new int[]{-1555880, -1}, 37f, 37f);
        slashes.setAngle(0);
        slashes.setScale(1);
        barPatterns.add(slashes);
        slashes = new ScaledShapeDrawable(ShapeLibrary.slashCornersShape, new int[]{-13421773, -1}, 37f, 37f);
        slashes.setAngle(0);
        slashes.setScale(1);
        barPatterns.add(slashes);
        slashes = new ScaledShapeDrawable(ShapeLibrary.slashCornersShape, new int[]{-15041926, -1}, 37f, 37f);
        slashes.setAngle(0);
        slashes.setScale(1);
        barPatterns.add(slashes);
        barPatterns.add(new DiagonalSplitPattern(false, new int[]{-1, -539940, -1, -5320987}, 15f, 15f));
        // SegmentedBarDrawable.draw uses each segment type as an index into this color array, so
        // the array must be longer than the largest type in the set.
        barPatterns.add(new SegmentedBarDrawable(ShapeLibrary.dashPatternFive, false, new int[]{-1842205, -9648166}, 1f));
        AbstractBrush bars;
        // The setOffsetX call after add still applies, because the list holds this same object.
        bars = new SegmentedBarDrawable(ShapeLibrary.dashPatternDotted, false, new int[]{-986896, -17305, -2461058, -5477246, -9937799, -12231557}, 6.1f);
        barPatterns.add(bars);
        bars.setOffsetX(.1f);
        barPatterns.add(new SegmentedBarDrawable(ShapeLibrary.dashPatternDotted, false, new int[]{-986896, -11512997, -6534568, -4153493, -4153493, -3829630}, 5.1f));
        bars = new SegmentedBarDrawable(ShapeLibrary.dashPatternDotted, true, new int[]{-986896, -4531766, -862578, -4221577, -1012378, -758423}, 6.1f);
        barPatterns.add(bars);
        bars.setOffsetY(.1f);
        // Shared by one horizontal and one vertical bar brush, which both use the same six-segment
        // set.
        int[] sixColors = new int[]{-1768699, -29952, -4606, -16744413, -16691717, -9239420};
        bars = new SegmentedBarDrawable(ShapeLibrary.dashPatternSix, false, sixColors, 6.1f);
        barPatterns.add(bars);
        bars.setOffsetY(.1f);
        bars = new SegmentedBarDrawable(ShapeLibrary.dashPatternSix, true, sixColors, 1);
        barPatterns.add(bars);
        bars.setOffsetY(0);
        groups.add(new DrawableGroup(barPatterns));
    }

    /**
     * Becomes group index 4. It holds eleven TriangleRowsPattern brushes with two, three or four
     * colors. Some are built with an extra float argument and the rest with the one-argument form.
     */
    private void buildGradientGroup() {
        LinkedList<AbstractBrush> gradientGroup = new LinkedList<AbstractBrush>();

        TriangleRowsPattern triangleRowsPattern;
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-7681351, -2236963}, 15f);
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-1249816, -3813725});
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-3151617, -12221768});
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-1842205, -86607});
        gradientGroup.add(triangleRowsPattern);
        // These three brushes share a first color and differ only in the second.
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-10263709, -7287094});
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-10263709, -40093});
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-10263709, -1054881});
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-5715751, -222048, -12684398}, 8f);
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-1514050, -1188978, -1514050, -4412010});
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-2956578, -1908020, -2956578, -6567217});
        gradientGroup.add(triangleRowsPattern);
        triangleRowsPattern = new TriangleRowsPattern(new int[]{-4145777, -14840398, -4145777, -16167568});
        gradientGroup.add(triangleRowsPattern);

        groups.add(new DrawableGroup(gradientGroup));
    }


    /**
     * Holds one brush list. The constructor stores the given list itself, and getDrawables returns
     * that same object.
     */
    public static class DrawableGroup {
        private LinkedList<AbstractBrush> drawables;

        public LinkedList<AbstractBrush> getDrawables() {
            return drawables;
        }

        public DrawableGroup(LinkedList<AbstractBrush> drawables) {
            this.drawables = drawables;
        }

    }
}
