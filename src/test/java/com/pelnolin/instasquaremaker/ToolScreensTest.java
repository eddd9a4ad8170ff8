/*
 * Drives the editing tools through their real screens: crop, dragging and pinching the photo,
 * filter presets and sliders, background fills, stickers and text. Each test opens a fresh
 * MainActivity from the start screen with a generated photo, taps tools by label or id through
 * AppDriver, and waits with AppDriver.settle. It then checks both the model behind getSettings()
 * and pixels of the rendered preview or of the newest saved file. The helpers here build touch
 * gestures (drag, twoFingers, slide) and search view trees (collect, collectText). The pixel
 * checks assume the photo is red on its left half and blue on its right, as the crop test shows by
 * keeping only red once the right edge sits at 0.5.
 */
package com.pelnolin.instasquaremaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelnolin.instasquaremaker.crop.CropImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner lets Android views, MotionEvent and SystemClock run on the JVM, so each
 * test can dispatch touch events to the app's views.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /**
     * Sends one gesture with a single down time: DOWN at the start, then four MOVE steps 10 ms
     * apart that each cover a quarter of the way, then UP at the end at 50 ms. Coordinates are in
     * the view's own frame, so a drag from (160, 160) to (160, 200) passes y 170, 180, 190 and
     * 200. When start and end are the same, every event lands on one spot and the view sees a tap.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            // The difference is a float before it is multiplied by i and divided by 4, so the
            // steps are not truncated by integer division.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Opens the sticker tool and taps the first sticker of its grid. */
    static View addSticker(MainActivity activity) {
        // The grid must offer exactly three stickers, because the tests pick them by position: the
        // first one here and the third one as the yellow sticker below.
        AppDriver.tap(activity, "Stickers");
        android.widget.GridView grid = activity.findViewById(R.id.emoji_gl);
        assertEquals(3, grid.getAdapter().getCount());
        android.view.ViewGroup layer = activity.findViewById(R.id.emoji_fl);
        // Counting the layer's children before the click proves that exactly one sticker view was
        // added, and gives its index for the return, after any stickers already there.
        int before = layer.getChildCount();
        assertTrue(grid.getChildAt(0).performClick());
        AppDriver.settle(activity);
        assertEquals(before + 1, layer.getChildCount());
        return layer.getChildAt(before);
    }

    /**
     * Throws ClassCastException if the id is not a Button; it reads the ratio buttons' current
     * labels.
     */
    static String label(MainActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cropSetsRatioDragsAppliesAndCancels() throws Exception {
        // A 300x200 photo is a 3:2 landscape, which is the ratio the first assertions read back.
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("crop.jpg", 300, 200));
        // The sticker is added first so the test can see the crop screen hide it and Apply show it
        // again; filterCancel then leaves the sticker tool with the sticker kept.
        View sticker = addSticker(activity);
        AppDriver.tap(activity, R.id.filterCancel);
        AppDriver.tap(activity, "Crop");
        assertEquals(View.INVISIBLE, sticker.getVisibility());
        CropImageView crop = activity.findViewById(R.id.cropview);
        // the whole photo, not the square
        Bitmap shown = AppDriver.preview(activity);
        // Width over height of 1.5 means the crop screen shows the whole 300x200 photo.
        assertEquals(1.5f, shown.getWidth() / (float) shown.getHeight(), 0.01f);
        assertEquals("Free", label(activity, R.id.buttonFree));
        assertEquals("3:2", label(activity, R.id.button_2_3));

        AppDriver.tap(activity, R.id.button_1_1);
        // Mode 1 is the value the 1:1 button leaves in the crop view.
        assertEquals(1, crop.getMode());
        // 1:1 on a 3:2 photo: two thirds of the width, the whole height
        assertEquals(2f / 3f, crop.getCropRight() - crop.getCropLeft(), 0.01f);
        assertEquals(1f, crop.getCropBottom() - crop.getCropTop(), 0.01f);
        // A tap on the ratio button that is already selected reverses it. After the second tap
        // isModeRev is true and button_2_3 reads 2:3, where it read 3:2 before.
        AppDriver.tap(activity, R.id.button_9_16);
        AppDriver.tap(activity, R.id.button_9_16);
        assertTrue(crop.isModeRev());
        assertEquals("9:16", label(activity, R.id.button_9_16));
        assertEquals("2:3", label(activity, R.id.button_2_3));

        // Free mode and resetCrop put the crop back to the whole photo, so the right edge starts
        // at 1 and the drag below has a known start.
        AppDriver.tap(activity, R.id.buttonFree);
        crop.resetCrop();
        // drag the right edge to the middle of the photo
        float[] edge = CropScreen.rightEdge(crop);
        // edge[0] and edge[1] are the point to grab, and edge[2] is used as the photo's shown
        // width. Moving left by half of it takes the right edge from 1 to about 0.5, which the
        // next line checks within 0.03.
        drag(crop, edge[0], edge[1], edge[0] - edge[2] / 2, edge[1]);
        assertEquals(0.5f, crop.getCropRight(), 0.03f);
        AppDriver.tap(activity, R.id.buttonApply);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(0.5f, activity.getSettings().getRight(), 0.03f); // setBounds keeps right there
        // The preview is read after Apply, so it shows the cropped 150x200 half placed in the
        // square.
        Bitmap preview = AppDriver.preview(activity);
        int side = preview.getWidth();
        // only the red half is left, as a portrait in the square
        assertTrue(MainScreenTest.red(preview.getPixel(side / 2, side / 2)));
        // Every pixel of the middle row, border included, must be free of blue, so nothing of the
        // right half survives the crop.
        for (int x = 0; x < side; x++) {
            assertFalse(MainScreenTest.blue(preview.getPixel(x, side / 2)));
        }

        // Crop is reopened and rightEdge is read again for the current crop. After a drag by a
        // quarter of the width, Cancel must leave the settings' right at 0.5, so Cancel drops the
        // change.
        AppDriver.tap(activity, "Crop");
        edge = CropScreen.rightEdge(crop);
        drag(crop, edge[0], edge[1], edge[0] - edge[2] / 4, edge[1]);
        AppDriver.tap(activity, R.id.buttonCancel);
        assertEquals(0.5f, activity.getSettings().getRight(), 0.03f);
    }

    /**
     * Builds an event with two fingers level on y = cy: pointer 0 at cx - span/2 and pointer 1 at
     * cx + span/2. A span of 300 around 160 puts them at x 10 and 310. Each pointer gets pressure
     * and size 1.
     */
    static MotionEvent twoFingers(long down, long t, int action, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device 0, edge flags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void dragMovesThePhotoAndPinchSetsTheMargin() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("pan.jpg", 300, 200));
        View view = activity.findViewById(R.id.cropview);
        // side is the width of the preview square; it turns quarters and margins into pixel
        // positions.
        int side = AppDriver.preview(activity).getWidth();
        // the 320x213 photo sits centred, from y 53; a drag down by 40 moves it to 93
        drag(view, 160, 160, 160, 200);
        // Dragging the photo sets alignment 4 and switches the alignment button to the move icon.
        assertEquals(4, activity.getSettings().getAlignment());
        assertEquals(R.drawable.move, AppDriver.icon(activity, R.id.imageButtonAigment));
        Bitmap preview = AppDriver.preview(activity);
        // x = side / 4 lies in the red left half. Before the drag the photo covered y 70, since it
        // started at 53, but y 70 is now above its new top at 93, so it must be white.
        assertEquals(Color.WHITE, preview.getPixel(side / 4, 70));
        // Before the drag y 290 was below the photo, which ended at 53 + 213 = 266. It is now
        // inside it, which runs to 93 + 213 = 306, so it must be red.
        assertTrue(MainScreenTest.red(preview.getPixel(side / 4, 290)));

        long t = SystemClock.uptimeMillis();
        // A first finger goes down at (60, 160). ACTION_POINTER_DOWN, with index 1 shifted into
        // the action, then adds the second pointer, so the view sees one two-finger gesture with a
        // single down time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 160, 0));
        view.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 160, 300));
        // The span shrinks by 24 at each step, through 276, 252, 228, 204 and 180, so the fingers
        // end at 0.6 of their starting distance. The pointer-up at span 180 ends the pinch.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(twoFingers(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 160, 160, 300 - i * 24));
        }
        view.dispatchTouchEvent(twoFingers(t, t + 130, MotionEvent.ACTION_POINTER_UP, 160, 160, 180));
        AppDriver.settle(activity);
        // pinching in widens the border up to a quarter of the side
        int margin = activity.getSettings().getMargin();
        // The margin is read as thousandths of the side, so 100 to 250 is a tenth to a quarter of
        // it; the message shows the value if the check fails.
        assertTrue("margin " + margin, margin > 100 && margin <= 250);
        assertEquals(R.drawable.size, AppDriver.icon(activity, R.id.imageButtonMargin));
        preview = AppDriver.preview(activity);
        // side * margin / 1000 is the border's width in pixels, and the pixel 3 px short of its
        // inner edge, on the middle row, must be white. With side 320 and margin 200, that is x
        // 61.
        assertEquals(Color.WHITE, preview.getPixel(side * margin / 1000 - 3, side / 2));
    }

    /** Slides a seek bar to the fraction of its width and lifts the finger. */
    static void slide(MainActivity activity, int barId, float fraction) {
        // Each slider container holds its bar under the same inner id seekBar1, so the bar is
        // looked up inside the container named by barId.
        View bar = activity.findViewById(barId).findViewById(R.id.seekBar1);
        // The touch x is the left padding plus the given fraction of the track between the
        // paddings. With width 500 and padding 20 on each side, 0.5 gives 20 + 0.5 * 460 = 250.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP all land on the same point at mid height. settle then lets the new
        // value reach the settings and the preview.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppDriver.settle(activity);
    }

    @Test
    public void filtersPresetOpacityVignetteAndToneSliders() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("filter.jpg", 300, 200));
        // plain is the unfiltered colour at (40, 160), in the red half; it is the reference for
        // the later checks.
        int plain = AppDriver.preview(activity).getPixel(40, 160);
        AppDriver.tap(activity, "Filter");
        android.view.ViewGroup thumbnails = activity.findViewById(R.id.filterButtonsLinearLayout);
        // The 23 children are the original plus 22 presets.
        assertEquals(23, thumbnails.getChildCount()); // the original and the listed presets
        // Before a preset is chosen, the opacity button and the second slider are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.filterBlur).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.xSeekBar2).getVisibility());
        // the strip has a row of its own: on the default screen three whole thumbnails show, and a touch on one filters
        View third = thumbnails.getChildAt(2);
        int[] at = new int[2];
        third.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // The third thumbnail's window position must keep it wholly inside the decor view, so it
        // shows without scrolling.
        assertTrue(at[0] >= 0 && at[0] + third.getWidth() <= window.getWidth() && at[1] + third.getHeight() <= window.getHeight());
        // A drag with equal ends is a tap. It is sent to the decor view at the thumbnail's window
        // position, so it must reach the thumbnail through the window's own hit testing.
        drag(window, at[0] + 20, at[1] + 20, at[0] + 20, at[1] + 20);
        AppDriver.settle(activity);
        assertTrue(plain != AppDriver.preview(activity).getPixel(40, 160));

        // Child i is preset i - 1, because child 0 is the original.
        assertTrue(thumbnails.getChildAt(9).performClick()); // preset 8: black and white
        AppDriver.settle(activity);
        int grey = AppDriver.preview(activity).getPixel(40, 160);
        // Equal red and blue channels show a grey pixel.
        assertEquals(Color.red(grey), Color.blue(grey));
        // The opacity button appears once a preset is active.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterBlur).getVisibility());

        AppDriver.tap(activity, R.id.filterBlur); // opacity
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xSeekBar1).getVisibility());
        slide(activity, R.id.xSeekBar1, 0.5f);
        // The preset's opacity is kept on filter 2 of the settings' filter list. Half the slider
        // must give an alpha near the middle of 0 to 255, checked as 101 to 155.
        int alpha = activity.getSettings().getFilters().getFilter(2).getAlpha();
        assertTrue("alpha " + alpha, alpha > 100 && alpha < 156);
        int half = AppDriver.preview(activity).getPixel(40, 160);
        // Half opacity must land strictly between the grey and the plain red.
        assertTrue(Color.red(half) > Color.red(grey) && Color.red(half) < Color.red(plain));

        AppDriver.tap(activity, R.id.filterEdit); // back to the button list
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.xSeekBar1).getVisibility());
        // Choosing the original must restore the exact plain pixel, so no trace of the preset or
        // its opacity remains.
        assertTrue(thumbnails.getChildAt(0).performClick()); // the original
        AppDriver.settle(activity);
        assertEquals(plain, AppDriver.preview(activity).getPixel(40, 160));

        AppDriver.tap(activity, R.id.filter3); // vignette
        // The vignette slider is set to full strength.
        slide(activity, R.id.xSeekBar1, 1f);
        Bitmap vignette = AppDriver.preview(activity);
        // (2, 56) is near the photo's top-left corner, and its red must drop more than 60 below
        // the plain reference.
        assertTrue(Color.red(vignette.getPixel(2, 56)) < Color.red(plain) - 60);

        AppDriver.tap(activity, R.id.filter4); // brightness: the slider writes the midtones
        // Once filter4 is chosen, the title text shows the brightness string.
        assertEquals(activity.getString(R.string.brightness), ((android.widget.TextView) activity.findViewById(R.id.titleText)).getText().toString());
        slide(activity, R.id.xSeekBar1, 0.9f);
        android.widget.ImageButton brightness = activity.findViewById(R.id.filter4);
        com.pelnolin.instasquaremaker.effects.ToneCurveFilter tone =
                (com.pelnolin.instasquaremaker.effects.ToneCurveFilter) activity.getSettings().getFilters().getFilter(1);
        assertTrue(tone.getMidtones() > 50);
        // x 300 is in the blue half of the preview, and its blue must not fall to 0 after
        // brightening.
        assertTrue(Color.blue(AppDriver.preview(activity).getPixel(300, 160)) > 0);
        brightness.performClick(); // a second tap on the selected button, then a third within 250 ms
        brightness.performClick();
        // The two calls run back to back, so the repeated taps on the selected button put the
        // midtones back to 0.
        assertEquals(0, tone.getMidtones());

        AppDriver.tap(activity, R.id.filterCancel);
        // After Cancel, the main screen's margin button is back.
        assertNotNull(activity.findViewById(R.id.imageButtonMargin));
    }

    @Test
    public void backgroundColourBlurGradientAndPatterns() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("background.jpg", 300, 200));
        AppDriver.tap(activity, R.id.imageButtonMargin);
        AppDriver.tap(activity, "Background");
        android.view.ViewGroup row = activity.findViewById(R.id.filterButtonsLinearLayout);
        // The type row holds three buttons, colour, blur and gradient at 0, 1 and 2, followed by
        // one button per pattern group of the DrawableLibrary.
        assertEquals(3 + com.pelnolin.instasquaremaker.shapes.DrawableLibrary.getInstance().getGroups().size(), row.getChildCount());

        // colour: the photo's colours come first
        assertTrue(row.getChildAt(0).performClick());
        AppDriver.settle(activity);
        // The colour tap refills the row with ColorButtons, so child 0 can be cast.
        com.pelnolin.instasquaremaker.color.ColorButton first = (com.pelnolin.instasquaremaker.color.ColorButton) row.getChildAt(0);
        assertTrue(first.performClick());
        AppDriver.settle(activity);
        // (1, 1) lies in the border above the centred landscape photo, so it shows the background
        // colour.
        assertEquals(first.getBackgroundColor(), AppDriver.preview(activity).getPixel(1, 1));
        AppDriver.tap(activity, R.id.filterEdit); // the palette opens the colour picker
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, here the colour
        // picker.
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> buttons = new java.util.ArrayList<View>();
        // collect walks the picker's views in tree order, so the last ColorButton found is the
        // last one laid out.
        collect(picker.getWindow().getDecorView(), com.pelnolin.instasquaremaker.color.ColorButton.class, buttons);
        com.pelnolin.instasquaremaker.color.ColorButton preset = (com.pelnolin.instasquaremaker.color.ColorButton) buttons.get(buttons.size() - 1);
        preset.performClick();
        // The OK button is found by the platform's ok string and pressed to confirm the picked
        // colour.
        collectText(picker.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        AppDriver.settle(activity);
        assertEquals(preset.getBackgroundColor(), AppDriver.preview(activity).getPixel(1, 1));
        // saving remembers a colour that is not a preset
        assertTrue(activity.findViewById(R.id.filterBack).performClick());
        AppDriver.settle(activity);
        assertTrue(row.getChildAt(0).performClick());
        AppDriver.settle(activity);
        row.getChildAt(0).performClick();
        AppDriver.settle(activity);
        AppDriver.tap(activity, "Save");
        // After saving, the first dominant colour equals the colour of that first colour button.
        assertEquals(first.getBackgroundColor(), activity.getDominantColors()[0]);

        // blur: the photo, blurred, behind it; the type button cycles with its icon
        activity.findViewById(R.id.filterBack).performClick();
        AppDriver.settle(activity);
        // Child 1 is blur. It sets a BackgroundBlurFilter on the transform and shows the radius
        // slider.
        assertTrue(row.getChildAt(1).performClick());
        AppDriver.settle(activity);
        assertTrue(activity.getSettings().getTransform().getFilter() instanceof com.pelnolin.instasquaremaker.effects.BackgroundBlurFilter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xSeekBar2).getVisibility());
        Bitmap blurred = AppDriver.preview(activity);
        int border = blurred.getPixel(blurred.getWidth() / 2, 1); // where red and blue meet, mixed
        // Both channels above 60 show that red and blue are mixed there.
        assertTrue(Color.red(border) > 60 && Color.blue(border) > 60);
        int[] icons = {R.drawable.blur_h, R.drawable.blur_v, R.drawable.blur_both};
        // Each tap on filterBlur, here the blur type button, moves to the next icon in the order
        // horizontal, vertical, both.
        for (int icon : icons) {
            AppDriver.tap(activity, R.id.filterBlur);
            assertEquals(icon, AppDriver.icon(activity, R.id.filterBlur));
        }
        slide(activity, R.id.xSeekBar2, 0.1f);
        // A tenth of the slider must give a radius under 15.
        assertTrue(((com.pelnolin.instasquaremaker.effects.BackgroundBlurFilter) activity.getSettings().getTransform().getFilter()).getRadius() < 15);

        // gradient: a preset pair, then the picker
        activity.findViewById(R.id.filterBack).performClick();
        AppDriver.settle(activity);
        // Child 2 is gradient. The loop takes the first GradientButton in the refilled row,
        // skipping any other views before it.
        assertTrue(row.getChildAt(2).performClick());
        AppDriver.settle(activity);
        com.pelnolin.instasquaremaker.gradient.GradientButton pair = null;
        for (int i = 0; pair == null; i++) {
            if (row.getChildAt(i) instanceof com.pelnolin.instasquaremaker.gradient.GradientButton) {
                pair = (com.pelnolin.instasquaremaker.gradient.GradientButton) row.getChildAt(i);
            }
        }
        pair.performClick();
        AppDriver.settle(activity);
        assertTrue(activity.getSettings().getTransform().isGradientMode());
        // A preset pair turns on gradient mode, and its first colour becomes the start colour.
        assertEquals(pair.getColor1(), activity.getSettings().getTransform().getStartColor());
        AppDriver.tap(activity, R.id.filterEdit);
        android.app.Dialog gradient = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // In the gradient dialog, imageButtonMode2 is pressed, which leaves direction 1. color1
        // then opens a colour dialog, which becomes the latest dialog.
        gradient.findViewById(R.id.imageButtonMode2).performClick();
        gradient.findViewById(R.id.color1).performClick();
        android.app.Dialog colour = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The list is cleared so it holds only this dialog's buttons. Its last preset is picked
        // and confirmed with OK, and the gradient dialog's buttonOK then applies it.
        buttons.clear();
        collect(colour.getWindow().getDecorView(), com.pelnolin.instasquaremaker.color.ColorButton.class, buttons);
        buttons.get(buttons.size() - 1).performClick();
        collectText(colour.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        gradient.findViewById(R.id.buttonOK).performClick();
        AppDriver.settle(activity);
        assertEquals(((com.pelnolin.instasquaremaker.color.ColorButton) buttons.get(buttons.size() - 1)).getBackgroundColor(),
                activity.getSettings().getTransform().getStartColor());
        assertEquals(1, activity.getSettings().getTransform().getDirection());

        // a pattern group lists its patterns; one fills the background with its tiles
        activity.findViewById(R.id.filterBack).performClick();
        AppDriver.settle(activity);
        // Pattern groups follow the three type buttons, so child 5 is group 5 - 3 = 2 of the
        // library. Tapping it refills the row with that group's patterns.
        assertTrue(row.getChildAt(5).performClick()); // the ring group
        AppDriver.settle(activity);
        assertEquals(com.pelnolin.instasquaremaker.shapes.DrawableLibrary.getInstance().getGroups().get(2).getDrawables().size(), row.getChildCount());
        // The first pattern turns on shape mode. Row y 20 of the preview, near the top edge above
        // the photo, must then show both white and black tile pixels.
        row.getChildAt(0).performClick();
        AppDriver.settle(activity);
        assertTrue(activity.getSettings().getTransform().isShapeMode());
        java.util.HashSet<Integer> colours = new java.util.HashSet<Integer>();
        Bitmap preview = AppDriver.preview(activity);
        for (int x = 0; x < preview.getWidth(); x++) {
            colours.add(preview.getPixel(x, 20));
        }
        assertTrue(colours.contains(Color.WHITE) && colours.contains(Color.BLACK));
    }

    /**
     * Walks the tree depth first and adds a view before its children, so out keeps layout order
     * and can include the starting view itself.
     */
    static void collect(View view, Class<?> type, java.util.List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /**
     * Matches views whose text contains the string, ignoring case, as findViewsWithText does, and
     * returns the first one; it throws IndexOutOfBoundsException when none matches.
     */
    static View collectText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void stickersAddMoveScaleFlipRemoveAndSave() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("sticker.jpg", 300, 200));
        AppDriver.tap(activity, "Stickers");
        android.widget.GridView grid = activity.findViewById(R.id.emoji_gl);
        // Child 2 of the grid is the yellow sticker. The layer is empty before, so the new sticker
        // is child 0.
        assertTrue(grid.getChildAt(2).performClick()); // the yellow one
        AppDriver.settle(activity);
        android.view.ViewGroup layer = activity.findViewById(R.id.emoji_fl);
        com.dalvolor.stickerview.StickerImageView sticker = (com.dalvolor.stickerview.StickerImageView) layer.getChildAt(0);
        View flip = sticker.getImageViewFlip();
        // While a sticker is being edited, its flip control shows.
        assertEquals(View.VISIBLE, flip.getVisibility());

        float x = sticker.getX();
        // A 40 px drag inside the sticker must move it 40 px right, within 1 px.
        drag(sticker, 60, 60, 100, 60);
        assertEquals(x + 40, sticker.getX(), 1f);
        int width = sticker.getLayoutParams().width;
        // The zoom handle is the sticker's last child. A move from (5, 5) to (25, 25) pulls it
        // outwards and must widen the sticker's layout.
        View zoom = sticker.getChildAt(sticker.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 25, 25, 0);
        move.setLocation(25, 25);
        zoom.dispatchTouchEvent(move);
        assertTrue(sticker.getLayoutParams().width > width);
        float scaleX = sticker.getMainView().getScaleX();
        flip.performClick();
        // Flip negates the main view's scaleX exactly.
        assertEquals(-scaleX, sticker.getMainView().getScaleX(), 0f);

        AppDriver.tap(activity, R.id.filterCancel);
        // Leaving the sticker tool with filterCancel hides the flip control.
        assertEquals(View.GONE, flip.getVisibility());
        AppDriver.tap(activity, "Save");
        File saved = MainScreenTest.newest(new File(android.os.Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)));
        Bitmap picture = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // the sticker's middle, scaled from the screen's square to the 300 px picture
        float scale = 300f / layer.getWidth();
        int cx = (int) ((sticker.getX() + sticker.getWidth() / 2f) * scale);
        // The sampled point is at the sticker's horizontal middle and 60% of the way down its
        // height.
        int cy = (int) ((sticker.getY() + sticker.getHeight() * 0.6f) * scale);
        int pixel = picture.getPixel(cx, cy);
        // Yellow is checked as strong red and green with little blue; the message gives the pixel
        // in hex.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) > 150 && Color.blue(pixel) < 100);

        AppDriver.tap(activity, "Stickers");
        // Reopening Stickers shows the controls again, and the sticker's child 2 removes it from
        // the layer.
        sticker.getChildAt(2).performClick(); // remove
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void textShowsHidesDragsAndIsSaved() throws Exception {
        // A 200x300 portrait photo, so in the 300 px saved square the photo covers x 50 to 249.
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("text.jpg", 200, 300));
        AppDriver.tap(activity, "Text");
        android.widget.EditText text = activity.findViewById(R.id.image_text_tv);
        View box = (View) text.getParent();
        // Opening Text shows the box, focuses the EditText and shows the cursor.
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(text.hasFocus());
        assertTrue(text.isCursorVisible());
        // Hiding the keyboard hides the cursor, and showing it again brings the cursor back.
        activity.onHideKeyboard();
        assertFalse(text.isCursorVisible());
        activity.onShowKeyboard(200);
        assertTrue(text.isCursorVisible());

        // The text is set and settled so the box has its size before it is dragged.
        text.setText("HELLO WORLD");
        AppDriver.settle(activity);
        float y = text.getY();
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // The finger comes down at (10, 10) in the text view's frame. The move to local y 70 must
        // then lower the box by more than 30 of the 60 px the finger travelled.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        down.setLocation(10, 10);
        text.dispatchTouchEvent(down);
        MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 70, 0);
        move.offsetLocation(at[0], at[1]); // raw y follows the finger
        move.setLocation(10, 70);
        text.dispatchTouchEvent(move);
        assertTrue("moved from " + y + " to " + text.getY(), text.getY() > y + 30);
        // the finger lifts far from where it came down, over the same spot of the box: no tap
        activity.onHideKeyboard();
        MotionEvent up = MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 70, 0);
        up.offsetLocation(at[0], at[1]);
        up.setLocation(10, 12);
        text.dispatchTouchEvent(up);
        assertFalse(text.isCursorVisible());
        // a tap on the box focuses it and brings the cursor back
        activity.onHideKeyboard();
        text.clearFocus();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 20, 10, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 21, 11, 0));
        assertTrue(text.hasFocus() && text.isCursorVisible());

        // With the text shown, more than 20 white pixels of the saved picture lie under the box.
        assertTrue(savedWhiteUnder(activity, text) > 20);

        AppDriver.tap(activity, "Text");
        // A second tap on Text hides the box.
        assertEquals(View.GONE, box.getVisibility());
        // the hidden box is left out of the picture
        assertEquals(0, savedWhiteUnder(activity, text));
    }

    /** Saves the picture and counts its white pixels under the text box, over the photo. */
    static int savedWhiteUnder(MainActivity activity, View text) {
        // Save writes a new file, and newest picks it from the folder named after the app in
        // external storage.
        AppDriver.tap(activity, "Save");
        File saved = MainScreenTest.newest(new File(android.os.Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)));
        Bitmap picture = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // scale maps pixels of the on-screen layer to the 300 px saved square.
        float scale = 300f / ((View) activity.findViewById(R.id.emoji_fl)).getWidth();
        int white = 0;
        // Rows run from the box's top to its bottom, in picture pixels.
        for (int py = (int) (text.getY() * scale); py < (int) ((text.getY() + text.getHeight()) * scale); py++) {
            // Columns 60 to 239 lie inside the photo, which a 200x300 portrait covers from x 50 to
            // 249 in the 300 px square.
            for (int px = 60; px < 240; px++) {
                int p = picture.getPixel(px, py);
                // A pixel counts as white when all three channels are above 200.
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) {
                    white++;
                }
            }
        }
        return white;
    }
}
