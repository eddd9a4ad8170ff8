/*
 * Drives the square-maker screen through its public controls and checks the results on its preview
 * bitmap, its settings and the files it saves. Each test builds a MainActivity under Robolectric
 * from a generated photo, taps buttons or tools through AppDriver, then reads pixels and asserts
 * on them. The test photos are red on their left half and blue on their right, and the red and
 * blue helpers below recognise those colours. Gallery stands in for a content provider that
 * answers a pick with a file path, and its static path is shared between calls, so each pick sets
 * it first. Toasts and saved files outlive a single step, so tests reset the toast or look for the
 * newest file in the save folder.
 */
package com.pelnolin.instasquaremaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * True for the photos' red half; the loose bounds allow for JPEG colour error and scaling
     * blur, so a pixel does not have to be pure red.
     */
    static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    /**
     * The same test for the photos' blue half, with the channels swapped.
     */
    static boolean blue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    @Test
    public void aSharedPhotoOpensAndOtherSharesFail() throws Exception {
        File photo = AppDriver.photo("shared.jpg", 200, 100);
        // A plain share: a JPEG type with a file Uri in EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        MainActivity activity = AppDriver.load(share);
        assertEquals(200, activity.getBaseState().getWidth());
        // Two pixels in from the left at mid height lies in the photo's red half, so the shared
        // photo is what the preview shows.
        assertTrue(red(AppDriver.preview(activity).getPixel(2, 100)));

        // The same stream under a text type must be refused: the activity finishes and shows the
        // load-failed toast.
        MainActivity text = AppDriver.load(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        assertTrue(text.isFinishing());
        assertEquals(text.getString(R.string.image_load_failed), ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next check sees a toast from the second failure, not one
        // left over from the first.
        ShadowToast.reset();
        MainActivity noStream = AppDriver.load(new Intent(Intent.ACTION_SEND).setType("image/png"));
        assertTrue(noStream.isFinishing());
        assertEquals(text.getString(R.string.image_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marginStepsWithItsIconAndBorder() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("margin.jpg", 300, 200));
        // Each tap on the margin button moves one step along this cycle and wraps back to 0; a
        // margin is in thousandths of the square's side.
        int[] modes = {12, 25, 37, 50, 75, 0};
        int[] icons = {R.drawable.size1, R.drawable.size2, R.drawable.size3, R.drawable.size4, R.drawable.size5, R.drawable.size0};
        for (int i = 0; i < modes.length; i++) {
            AppDriver.tap(activity, R.id.imageButtonMargin);
            assertEquals(modes[i], activity.getSettings().getMargin());
            assertEquals(icons[i], AppDriver.icon(activity, R.id.imageButtonMargin));
            Bitmap preview = AppDriver.preview(activity);
            int side = preview.getWidth();
            // For example, a 400-pixel preview at margin 25 gives round(400 × 25 / 1000) = 10
            // pixels of border.
            int border = Math.round(side * modes[i] / 1000f);
            // the photo's edge moves in by the border; the background (white) shows outside it
            assertTrue(red(preview.getPixel(border + 2, side / 2)));
            // At margin 0 the border is 0, and border − 2 would fall off the left edge, so the
            // white check runs only when there is room outside the photo.
            if (border > 2) {
                assertEquals(Color.WHITE, preview.getPixel(border - 2, side / 2));
            }
        }
    }

    @Test
    public void alignmentStepsWithItsIcon() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("align.jpg", 300, 200));
        // With no margin a landscape photo touches both sides, and moving it would change nothing
        // the test can see.
        AppDriver.tap(activity, R.id.imageButtonMargin); // a border, so the alignment shows
        int[] icons = {R.drawable.move1, R.drawable.move2, R.drawable.move0};
        for (int i = 0; i < 3; i++) {
            AppDriver.tap(activity, R.id.imageButtonAigment);
            // Alignment steps 1, 2, then back to 0, so after tap i it equals (i + 1) % 3.
            assertEquals((i + 1) % 3, activity.getSettings().getAlignment());
            assertEquals(icons[i], AppDriver.icon(activity, R.id.imageButtonAigment));
        }
        AppDriver.tap(activity, R.id.imageButtonAigment); // 1: the landscape photo at the top
        Bitmap preview = AppDriver.preview(activity);
        int side = preview.getWidth();
        // The single margin tap left margin 12, the first step of its cycle.
        int border = Math.round(side * 12 / 1000f);
        // Near the top, a quarter across, the photo's red half shows; near the bottom the square
        // is only background, because the photo sits at the top.
        assertTrue(red(preview.getPixel(side / 4, border + 2)));
        assertEquals(Color.WHITE, preview.getPixel(side / 4, side - border - 2));
    }

    @Test
    public void rotateTurnsThePhotoClockwise() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("rotate.jpg", 300, 200));
        AppDriver.tap(activity, "Rotate");
        Bitmap preview = AppDriver.preview(activity);
        int side = preview.getWidth();
        // After a quarter turn clockwise the red left half is on top and the blue right half at
        // the bottom.
        assertTrue(red(preview.getPixel(side / 2, 2)));
        assertTrue(blue(preview.getPixel(side / 2, side - 3)));
        // past a full turn the crop (the red left half) still takes the same part of the photo
        activity.getSettings().setBounds(0f, 0f, 0.5f, 1f);
        for (int i = 0; i < 4; i++) {
            AppDriver.tap(activity, "Rotate");
        }
        // The middle column of the saved picture holds no blue, so the bounds set on the settings
        // still select the red half after the turns.
        AppDriver.tap(activity, "Save");
        Bitmap picture = BitmapFactory.decodeFile(newest(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name))).getPath());
        for (int y = 0; y < picture.getHeight(); y++) {
            assertFalse(blue(picture.getPixel(picture.getWidth() / 2, y)));
        }
    }

    @Test
    public void frameCyclesTheShadowStylesAndRaisesTheMargin() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("frame.jpg", 300, 200));
        int[] icons = {R.drawable.shadow1, R.drawable.shadow2, R.drawable.shadow3, R.drawable.shadow4, R.drawable.shadow5, R.drawable.shadow0};
        for (int i = 0; i < icons.length; i++) {
            AppDriver.tap(activity, R.id.imageFrameButton);
            // Every frame style, including the last one that turns the shadow off, leaves the
            // margin at 37.
            assertEquals(37, activity.getSettings().getMargin());
            assertEquals(icons[i], AppDriver.icon(activity, R.id.imageFrameButton));
            Bitmap preview = AppDriver.preview(activity);
            int side = preview.getWidth();
            int border = Math.round(side * 37 / 1000f);
            // One pixel into the right-hand border, just past the photo's edge, where a shadow
            // offset to the lower right falls.
            int outside = preview.getPixel(side - border + 1, side / 2);
            // a style's shadow, offset to the lower right, darkens the white border next to the
            // photo; none leaves it white
            assertEquals(i == 5, outside == Color.WHITE);
        }
    }

    @Test
    public void saveWritesTheFullSizePicture() throws Exception {
        File photo = AppDriver.photo("save.jpg", 600, 400);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The source photo says its pixels must be turned a quarter turn and carries a maker tag,
        // so the test can check both how it is drawn and what tags the save keeps.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        exif.saveAttributes();
        MainActivity activity = AppDriver.openFromStart(photo);
        AppDriver.tap(activity, R.id.imageButtonMargin);
        // at an hour of one digit too, each field of the name has two digits (the year four), so
        // that no two times give one name
        TimeZone zone = TimeZone.getDefault();
        // The zone's offset is 5 minus the current UTC hour, so the local hour is 5; at 14:00 UTC,
        // for example, the offset is −9. The default zone is put back right after the save.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(5 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        AppDriver.tap(activity, "Save");
        TimeZone.setDefault(zone);
        assertEquals(activity.getString(R.string.image_saved_successfully), ShadowToast.getTextOfLatestToast());
        File saved = newest(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)));
        // A four-digit year and five two-digit fields make fourteen digits.
        assertTrue(saved.getName(), saved.getName().matches("\\d{14}\\.jpg"));
        // the photo's tags go along, and its pixels are saved upright: red on top
        exif = new ExifInterface(saved.getPath());
        assertEquals("Maker", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(600, picture.getWidth());
        assertEquals(600, picture.getHeight());
        // With margin 12 on a 600 side the border is round(7.2) = 7 pixels, so x = 2 is in the
        // white border; white is high in both red and blue.
        assertTrue(Color.red(picture.getPixel(2, 300)) > 240 && Color.blue(picture.getPixel(2, 300)) > 240);
        // The 600 × 400 photo is turned to 400 × 600 and fills the height of the 600 square, so
        // its red half now covers the top and its blue half the bottom.
        assertTrue(red(picture.getPixel(300, 150)));
        assertTrue(blue(picture.getPixel(300, 450)));
        // turned with Rotate, it keeps them, in a second save too
        AppDriver.tap(activity, "Rotate");
        for (int i = 0; i < 2; i++) {
            AppDriver.tap(activity, "Save");
            exif = new ExifInterface(newest(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name))).getPath());
            assertEquals("Maker", exif.getAttribute(ExifInterface.TAG_MAKE));
            assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        }

        // A PNG source is saved as PNG at its full width of 60.
        MainActivity png = AppDriver.openFromStart(AppDriver.photo("save.png", 60, 40));
        AppDriver.tap(png, "Save");
        saved = newest(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)));
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(60, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    /**
     * Returns the most recently modified file in dir; a file with the same time as the current
     * best wins, so among ties the one listed last is kept. Returns null for an empty directory.
     */
    static File newest(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) {
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        return newest;
    }

    @Test
    public void shareAndInstagramShareSendTheSavedPicture() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("share.jpg", 300, 200));
        // The Instagram button stays hidden until a package with Instagram's name is installed.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonInstagramShare).getVisibility());
        AppDriver.tap(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Android 7 and later refuse a file Uri that leaves the app: the picture goes as content
        assertEquals("content", stream.getScheme());
        // The read grant is what lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the stream back through the content resolver yields the 300-wide saved picture.
        assertEquals(300, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)).getWidth());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registers the package with Robolectric's package manager, so a screen opened after this
        // shows the Instagram button.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        activity = AppDriver.openFromStart(AppDriver.photo("share.jpg", 300, 200));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonInstagramShare).getVisibility());
        AppDriver.tap(activity, R.id.buttonInstagramShare);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(300, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)).getWidth());
    }

    @Test
    public void backLetsTheToolGoBackElseLeaves() throws Exception {
        MainActivity activity = AppDriver.openFromStart(AppDriver.photo("back.jpg", 300, 200));
        AppDriver.tap(activity, "Filter");
        // With a tool open, back returns to the main tools: the activity stays and the margin
        // button is there again.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.imageButtonMargin));
        // On the main tools the screen's Back button finishes the activity.
        AppDriver.tap(activity, "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheDeviceKeepsAlignmentColourAndMargin() throws Exception {
        File photo = AppDriver.photo("turn.jpg", 300, 200);
        // Opens the screen with the OPEN action and the photo under the "bitmap" extra, in place
        // of a share.
        Intent open = new Intent("com.pelnolin.action.OPEN").putExtra("bitmap", Uri.fromFile(photo));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        AppDriver.settle(controller.get());
        AppDriver.tap(controller.get(), R.id.imageButtonMargin);
        AppDriver.tap(controller.get(), R.id.imageButtonAigment);
        // Sets the background colour on the settings directly, since the test needs no colour
        // picker.
        controller.get().getSettings().setBackgroundColor(0xFF336699);
        // Recreating the activity as a device turn would, so the values must come back through
        // saved state.
        controller.recreate();
        MainActivity turned = controller.get();
        AppDriver.settle(turned);
        assertEquals(12, turned.getSettings().getMargin());
        assertEquals(1, turned.getSettings().getAlignment());
        assertEquals(0xFF336699, turned.getSettings().getBackgroundColor());
    }

    /** The gallery's answer to a pick: the photo's file path in its DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * The file path the next query answers with; null makes the answer an empty cursor.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The only column is MediaStore's DATA, where the screen looks up the picked file's
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG, whatever it points to.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhotoPickedForRequestZeroIsShown() throws Exception {
        File first = AppDriver.photo("first.jpg", 300, 200);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(first))).setup();
        MainActivity activity = controller.get();
        AppDriver.settle(activity);
        // At (20, 160) the landscape photo's red half shows; the later portrait photo leaves this
        // point as background.
        assertTrue(red(AppDriver.preview(activity).getPixel(20, 160)));
        AppDriver.tap(activity, "Crop"); // the crop screen keeps its own copy of the photo
        AppDriver.tap(activity, R.id.buttonCancel);
        // Registers Gallery under the authority used by the content Uris the picks return.
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        // a gallery answer with no row keeps the photo
        Gallery.path = null;
        // Request code 0 with result −1, which is Activity.RESULT_OK; an empty answer must show
        // the load-failed toast and keep the first photo.
        activity.onActivityResult(0, -1, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        assertEquals(activity.getString(R.string.image_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(300, activity.getBaseState().getWidth());
        Gallery.path = AppDriver.photo("picked.jpg", 120, 160).getPath();
        // the gallery answers while the activity is stopped: it starts again, gets the result, resumes
        controller.pause().stop().restart();
        activity.onActivityResult(0, -1, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        controller.resume();
        AppDriver.settle(activity);
        assertEquals(120, activity.getBaseState().getWidth());
        assertEquals(160, activity.getBaseState().getHeight());
        // the portrait photo stands in the middle of the square
        Bitmap preview = AppDriver.preview(activity);
        // The portrait photo is centred with background on both sides: x = 20 is background, x =
        // 60 falls in its red half and x = 260 in its blue half.
        assertFalse(red(preview.getPixel(20, 160)));
        assertTrue(red(preview.getPixel(60, 160)));
        assertTrue(blue(preview.getPixel(260, 160)));
        AppDriver.tap(activity, "Crop");
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) activity.findViewById(R.id.cropview)).getDrawable();
        // The crop view shows the picked photo's 120:160 shape, not its own earlier copy of the
        // first photo.
        assertEquals(120f / 160f, shown.getIntrinsicWidth() / (float) shown.getIntrinsicHeight(), 0.02f);
        // another app (a share) and back: the picked photo is loaded again
        AppDriver.tap(activity, R.id.buttonCancel);
        // A full stop and restart with no result, as when coming back from a share, must still
        // show the picked photo.
        controller.pause().stop().restart().start().resume();
        AppDriver.settle(activity);
        assertEquals(120, activity.getBaseState().getWidth());
        // picks while other threads keep the machine busy: the reload that each restart starts must
        // not leave the screen busy
        for (int round = 1; round <= 4; round++) {
            // Each round's photo is one pixel wider, so its width tells which round's pick was
            // loaded.
            Gallery.path = AppDriver.photo("picked" + round + ".jpg", 100 + round, 160).getPath();
            AtomicBoolean busy = new AtomicBoolean(true);
            // Four spinning threads per processor keep the machine busy while the pick arrives;
            // they run until busy is set to false.
            for (int i = 0; i < 4 * Runtime.getRuntime().availableProcessors(); i++) {
                new Thread(() -> { while (busy.get()) { } }).start();
            }
            controller.pause().stop().restart();
            activity.onActivityResult(0, -1, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
            busy.set(false);
            controller.resume();
            AppDriver.settle(activity);
            // isBusy must be false once the screen settles, and the width shows this round's photo
            // was loaded.
            assertFalse("busy after round " + round, activity.isBusy());
            assertEquals(100 + round, activity.getBaseState().getWidth());
        }
    }
}
