/*
 * Robolectric tests of the image engine beneath the editor. They cover loading JPEG and PNG files
 * with EXIF rotation, and rendering the square with margin, alignment, crop, backgrounds, frames
 * and filters. They also cover saving files with EXIF and extracting a colour palette. Most tests
 * fill an ImageEditState and pass it to render, which runs ImageRenderer.renderSingle on a solid
 * 200 by 100 source and converts the result with toBitmap. Checks use exact colours where output
 * is drawn flat, and near where filtering or compression shifts values.
 */
package com.pelnolin.instasquaremaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.pelnolin.imagelib.java.ColorSampler;
import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.Brush;
import com.pelnolin.instasquaremaker.brush.GradientBrush;
import com.pelnolin.instasquaremaker.brush.PathBrush;
import com.pelnolin.instasquaremaker.brush.Renderer;
import com.pelnolin.instasquaremaker.effects.BackgroundBlurFilter;
import com.pelnolin.instasquaremaker.effects.CurvePresetFilter;
import com.pelnolin.instasquaremaker.effects.ToneCurveFilter;
import com.pelnolin.instasquaremaker.frame.BorderFrame;
import com.pelnolin.instasquaremaker.shapes.DrawableLibrary;
import com.pelnolin.instasquaremaker.shapes.QuadrantCirclesPattern;
import com.pelnolin.instasquaremaker.shapes.ShapeLibrary;
import com.pelnolin.instasquaremaker.shapes.TwinBarDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageEngineTest {
    /**
     * render fills its source with this one colour, so photo areas that no filter touches read
     * back exactly as this value.
     */
    static final int PHOTO = 0xFFC02020;

    /** A landscape photo: left half red, right half blue. */
    static Bitmap photo(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2f, 0, w, h, paint);
        return bitmap;
    }

    static File writeFile(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    /**
     * Each of red, green and blue must differ by less than 40 out of 255; alpha is not compared.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static Bitmap toBitmap(ILvImage image) {
        BitmapHolder holder = new BitmapHolder();
        ImageRenderer.copyToBitmap(holder, image);
        return holder.getBitmap();
    }

    /** Renders a solid 200x100 photo as the preview does, with its crop, and returns the square. */
    static Bitmap render(ImageEditState state) {
        ImageHolder source = new ImageHolder();
        source.allocate(200, 100, 1);
        source.getImage().fill(PHOTO);
        ImageHolder target = new ImageHolder();
        // A fresh empty holder fills the second slot here, while cropKeepsOnlyThePartItNames
        // passes null there; either way the square lands in target.
        ImageRenderer.renderSingle(source, new ImageHolder(), target, state, true);
        return toBitmap(target.getImage());
    }

    @Test
    public void jpegWithExifOrientationSixLoadsUprightAndShrunk() throws Exception {
        // The JPEG is 80 by 40, and its orientation tag is set to rotate 90 and written back in
        // place by saveAttributes.
        File file = writeFile(photo(80, 40), "photo.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // With 40 as the second argument, the 80 by 40 photo loads as 40 by 20 with format 2. Its
        // pixels are not rotated yet.
        ILvImage loaded = ILvImage.loadFromFile(file.getAbsolutePath(), 40);
        assertEquals(40, loaded.getWidth());
        assertEquals(20, loaded.getHeight());
        assertEquals(2, loaded.getFormat());
        // as MainActivity turns it
        int rotation = ExifOrientation.toDegrees(ExifOrientation.readExif(file.getAbsolutePath()));
        assertEquals(90, rotation);
        // rotate90 swaps the sides, so 40 by 20 becomes 20 by 40.
        Bitmap upright = toBitmap(loaded.rotate90());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // clockwise: the photo's left (red) side is now on top
        assertTrue(near(Color.RED, upright.getPixel(10, 5)));
        assertTrue(near(Color.BLUE, upright.getPixel(10, 35)));

        File broken = new File(file.getParent(), "broken.jpg");
        // An empty file makes loadFromFile return null rather than throw.
        new FileOutputStream(broken).close();
        assertNull(ILvImage.loadFromFile(broken.getAbsolutePath(), 100));
    }

    @Test
    public void pngLoadsThroughTheBitmapPath() throws Exception {
        File file = writeFile(photo(30, 20), "photo.png", Bitmap.CompressFormat.PNG);
        // loadFromFile returns null for a PNG, so PNGs go through decodeBitmap and the Bitmap
        // constructor, which gives format 1. PNG is lossless, so the colours below compare
        // exactly.
        assertNull(ILvImage.loadFromFile(file.getAbsolutePath(), 100));
        ILvImage image = new ILvImage(ImageFileUtils.decodeBitmap(file.getAbsolutePath()));
        assertEquals(1, image.getFormat());
        Bitmap back = toBitmap(image);
        assertEquals(Color.RED, back.getPixel(2, 2));
        assertEquals(Color.BLUE, back.getPixel(28, 18));
    }

    @Test
    public void marginAndAlignmentPlaceThePhotoOverAColour() {
        ImageEditState state = new ImageEditState();
        state.getTransform().setColor(Color.WHITE);
        state.setMargin(100); // border: 100 thousandths of the 200 side
        Bitmap square = render(state);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // 160x80 photo, centred: x 20..179, y 60..139
        assertEquals(PHOTO, square.getPixel(100, 100));
        assertEquals(PHOTO, square.getPixel(21, 61));
        assertEquals(Color.WHITE, square.getPixel(18, 100));
        assertEquals(Color.WHITE, square.getPixel(100, 58));

        // With alignment 1, the 80-row photo moves against the top border, rows 20 to 99, so row
        // 21 is photo and rows 18 and 110 are background.
        state.setAlignment(1); // landscape: to the top border
        square = render(state);
        assertEquals(PHOTO, square.getPixel(100, 21));
        assertEquals(Color.WHITE, square.getPixel(100, 18));
        assertEquals(Color.WHITE, square.getPixel(100, 110));

        // Alignment 2 places it against the bottom border at 200 − 20 − 80 = 100, covering rows
        // 100 to 179.
        state.setAlignment(2); // to the bottom border
        square = render(state);
        assertEquals(PHOTO, square.getPixel(100, 178));
        assertEquals(Color.WHITE, square.getPixel(100, 90));

        state.setAlignment(0);
        state.setMargin(0); // no border: full width
        square = render(state);
        // With no margin, the 200-wide photo spans columns 0 to 199 over rows 50 to 149.
        assertEquals(PHOTO, square.getPixel(0, 100));
        assertEquals(PHOTO, square.getPixel(199, 100));
    }

    @Test
    public void cropKeepsOnlyThePartItNames() {
        ImageEditState state = new ImageEditState();
        state.getTransform().setColor(Color.WHITE);
        state.setBounds(0f, 0f, 0.5f, 1f); // left, top, right, bottom: the left half
        ImageHolder source = new ImageHolder();
        // Here the source is the two-coloured photo, whose red half covers columns 0 to 99.
        source.setImage(new ILvImage(photo(200, 100)));
        ImageHolder target = new ImageHolder();
        ImageRenderer.renderSingle(source, null, target, state, true);
        Bitmap square = toBitmap(target.getImage());
        // The left half of 200 by 100 is already 100 by 100, so the square is 100 wide and its
        // last column, 99, is still red.
        assertEquals(100, square.getWidth());
        assertEquals(Color.RED, square.getPixel(99, 50));
        // a holder with no crop yet stands for the whole photo
        assertTrue(new ImageHolder().isCropEqual(new RectF(0f, 0f, 1f, 1f)));
        assertFalse(new ImageHolder().isCropEqual(new RectF(0f, 0f, 0.5f, 1f)));
    }

    @Test
    public void gradientPatternAndBlurBackgrounds() {
        ImageEditState state = new ImageEditState();
        state.setMargin(100);
        GradientBrush gradient = new GradientBrush();
        gradient.setStartColor(Color.BLACK);
        gradient.setEndColor(Color.WHITE);
        state.getTransform().setBrush(gradient, true);
        // With a 20-pixel border, the gradient shows around the photo: near black at (10, 5), near
        // white at (190, 195), and in between at (10, 100), halfway down the left border.
        Bitmap square = render(state);
        assertTrue(Color.red(square.getPixel(10, 5)) < 40);
        assertTrue(Color.red(square.getPixel(190, 195)) > 215);
        assertTrue(Color.red(square.getPixel(10, 100)) > 90 && Color.red(square.getPixel(10, 100)) < 170);

        // The first drawable of the library's third group replaces the gradient. Row 10 lies in
        // the top border, where both white and black must appear.
        state.getTransform().setShape(DrawableLibrary.getInstance().getGroups().get(2).getDrawables().get(0));
        square = render(state);
        java.util.HashSet<Integer> colours = new java.util.HashSet<Integer>();
        for (int x = 0; x < 200; x++) {
            colours.add(square.getPixel(x, 10));
        }
        assertTrue(colours.contains(Color.WHITE) && colours.contains(Color.BLACK));
        // a copied pattern draws as its original, circle size included
        QuadrantCirclesPattern dots = new QuadrantCirclesPattern(1, 0.8f, new int[]{Color.WHITE, Color.BLACK}, 19f, 19f, 0);
        // sameAs compares the two tiles pixel by pixel.
        assertTrue(tile(dots).sameAs(tile((Brush) dots.copy())));
        // H and V keep the other coordinate of the point they start from: the lower half
        Bitmap half = tile(new PathBrush("M 0,5 H 10 V 10 H 0 Z", 10, 10));
        assertEquals(Color.BLACK, half.getPixel(16, 16));
        assertEquals(0, half.getPixel(10, 4));
        // a negative vertical offset centres the rows by what the row count leaves over
        TwinBarDrawable shields = new TwinBarDrawable(ShapeLibrary.shieldShape, new int[]{Color.RED, Color.BLUE}, 5, 5.5f);
        ILvImage centred = new ILvImage(200, 200, 1);
        // The two calls differ only in the last offset, -0.5 and 17/36, and must give identical
        // pixels.
        new Renderer().renderWithOffsets(centred, shields, 5, 5.5f, 0, 0, 0, -0.5f);
        ILvImage shifted = new ILvImage(200, 200, 1);
        new Renderer().renderWithOffsets(shifted, shields, 5, 5.5f, 0, 0, 0, 17 / 36f);
        assertTrue(toBitmap(centred).sameAs(toBitmap(shifted)));

        // With a margin of 100, the point (5, 5) lies inside the border. The solid source blurs to
        // its own colour, so that point stays near PHOTO.
        state.getTransform().setFilter(new BackgroundBlurFilter());
        square = render(state);
        // the border shows the blurred photo itself
        assertTrue(near(PHOTO, square.getPixel(5, 5)));
    }

    /** What a brush draws on a 20x20 tile, in black. */
    static Bitmap tile(Brush brush) {
        // The tile starts transparent, so any non-zero pixel was drawn by the brush.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        brush.draw(new Canvas(bitmap), paint);
        return bitmap;
    }

    @Test
    public void frameStyleDrawsAShadowAroundThePhoto() {
        ImageEditState state = new ImageEditState();
        state.getTransform().setColor(Color.WHITE);
        state.setMargin(100);
        // The photo still spans rows 60 to 139, as in the margin test, and BorderFrame's numbers
        // are used as given.
        state.setFrame(new BorderFrame(0, 250, 0.001f, 0.027f, 0.054f, 0));
        Bitmap square = render(state);
        // Row 57 is three pixels above the photo's top row, 60. A red channel below 200 shows the
        // shadow darkened the white background there, while row 20, forty rows higher, stays
        // white.
        int justOutside = Color.red(square.getPixel(100, 57));
        assertTrue("shadow " + justOutside, justOutside < 200);
        assertEquals(Color.WHITE, square.getPixel(100, 20));
        assertEquals(PHOTO, square.getPixel(100, 100));
    }

    @Test
    public void presetToneOpacityAndVignetteChangeThePixels() {
        ImageEditState state = new ImageEditState();
        state.getTransform().setColor(Color.WHITE);
        state.setMargin(100);
        // The unfiltered centre pixel is the baseline the later checks compare with.
        int plain = render(state).getPixel(100, 100);

        CurvePresetFilter preset = new CurvePresetFilter(8); // black and white
        // Filter slots are indexed, and setting a slot to null empties it again, as done further
        // down.
        state.getFilters().setFilter(2, preset);
        int grey = render(state).getPixel(100, 100);
        // Equal red, green and blue channels show the preset removed all colour.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));

        ILvImage green = new ILvImage(2, 2, 1);
        green.fill(0xFF10D810);
        new CurvePresetFilter(9).apply(green, green); // its green curve passes through (216, 218)
        // The last argument lets the green value differ from 218 by 2 for rounding.
        assertEquals(218, Color.green(toBitmap(green).getPixel(0, 0)), 2);

        preset.setAlpha(128); // opacity: half way back to the colour
        int half = render(state).getPixel(100, 100);
        // The red channel must lie within 2 of the mean of the plain and grey values; for example,
        // reds of 200 and 100 must give 148 to 152.
        assertTrue(Math.abs(Color.red(half) - (Color.red(plain) + Color.red(grey)) / 2) <= 2);
        state.getFilters().setFilter(2, null);

        // Slot 1 already holds a ToneCurveFilter, so the test adjusts it in place, and setting
        // brightness 0 afterwards undoes the change.
        ToneCurveFilter tone = (ToneCurveFilter) state.getFilters().getFilter(1);
        tone.setBrightness(60);
        int bright = render(state).getPixel(100, 100);
        // the curve lifts the highlights and lowers the shadows
        assertTrue(Color.red(bright) > Color.red(plain) && Color.blue(bright) < Color.blue(plain));
        tone.setBrightness(0);

        // Raised to full opacity, slot 0's filter must darken the photo's corner at (21, 61) by
        // more than 40 in red, while the centre moves by less than 8.
        state.getFilters().getFilter(0).setAlpha(255);
        Bitmap vignette = render(state);
        assertTrue(Color.red(vignette.getPixel(21, 61)) < Color.red(plain) - 40);
        assertTrue(Math.abs(Color.red(vignette.getPixel(100, 100)) - Color.red(plain)) < 8);
    }

    @Test
    public void saveImageWritesReadableJpegAndPng() throws Exception {
        File photo = writeFile(photo(8, 8), "exif.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        exif.saveAttributes();
        // A 40 by 30 JPEG-format image takes the EXIF read from the tagged 8 by 8 file.
        ILvImage jpeg = new ILvImage(40, 30, 2);
        jpeg.fill(PHOTO);
        jpeg.setExifInterface(ExifOrientation.readExif(photo.getAbsolutePath()));
        // The last argument false selects JPEG and true selects PNG, as the extension checks below
        // show.
        String path = ImageFileUtils.saveImage(RuntimeEnvironment.getApplication(), jpeg, "Saved", false);
        assertTrue(path.endsWith(".jpg"));
        // the photo's EXIF goes along, upright
        ExifInterface saved = new ExifInterface(path);
        // The make tag is kept, but the orientation reads 0 and the width stays 40, so the pixels
        // are saved unrotated with no turn left for viewers.
        assertEquals("Maker", saved.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(0, ExifOrientation.toDegrees(saved));
        Bitmap read = BitmapFactory.decodeFile(path);
        assertEquals(40, read.getWidth());
        assertTrue(near(PHOTO, read.getPixel(20, 15)));

        ILvImage png = new ILvImage(photo(30, 20));
        path = ImageFileUtils.saveImage(RuntimeEnvironment.getApplication(), png, "Saved", true);
        read = BitmapFactory.decodeFile(path);
        assertTrue(path.endsWith(".png"));
        // PNG keeps colours exactly, so the bottom-right pixel of the blue half compares with
        // equals.
        assertEquals(Color.BLUE, read.getPixel(29, 19));
    }

    @Test
    public void paletteHoldsTheImagesDistinctColours() {
        Bitmap bitmap = Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFD03030);
        Paint paint = new Paint();
        paint.setColor(0xFF30A040);
        canvas.drawRect(30, 0, 60, 30, paint);
        paint.setColor(0xFF3050D0);
        canvas.drawRect(60, 0, 90, 30, paint);
        // The bitmap has three 30-pixel bands of distinct colours, and with 5 and 16 as arguments
        // the palette must hold exactly three entries.
        int[] palette = ColorSampler.extractPalette(new ILvImage(bitmap), 5, 16);
        assertEquals(3, palette.length);
        int[] expected = {0xFFD03030, 0xFF30A040, 0xFF3050D0};
        // Order is not checked: each expected colour only needs some palette entry within near's
        // tolerance.
        for (int colour : expected) {
            boolean found = false;
            for (int p : palette) {
                found |= near(colour, p);
            }
            assertTrue(Integer.toHexString(colour), found);
        }
    }
}
