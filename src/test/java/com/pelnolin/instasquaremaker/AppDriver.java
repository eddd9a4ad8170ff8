/*
 * Test helper that drives the app through its real screens under Robolectric. openFromStart clicks
 * the start screen's pick button, answers the chooser with a photo file's URI, checks that an open
 * intent follows and hands it to load, which starts MainActivity and settles it. settle alternates
 * real sleeps, which let the background worker progress, with main-looper idling until the screen
 * is ready. Both tap methods click and then settle, while preview, icon and screenshot read back
 * what the screen shows.
 */
package com.pelnolin.instasquaremaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Drives the app as a user does: the start screen, the photo picker's answer, the main screen. */
class AppDriver {
    /** A photo file: red left half, blue right half, written as JPEG or PNG. */
    static File photo(String name, int w, int h) throws Exception {
        // The file goes into the app's cache directory. A name ending in ".png" selects PNG, and
        // any other name selects JPEG at quality 95, which is lossy, so JPEG colours come back
        // only close to the drawn ones.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageEngineTest.photo(w, h).compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Opens the photo from the start screen and waits until the main screen shows it. */
    static MainActivity openFromStart(File photo) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The pick button is taken to be the first child of the content view's first child. A
        // change in that layout breaks the lookup with a cast error.
        View content = ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        Button pick = (Button) ((ViewGroup) content).getChildAt(0);
        assertTrue(pick.performClick());
        Intent chooser = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The result arrives as if the chooser returned the photo's file URI with RESULT_OK. The
        // start screen must then start the open action.
        shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals("com.pelnolin.action.OPEN", open.getAction());
        return load(open);
    }

    static MainActivity load(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        settle(activity);
        return activity;
    }

    /** Lets the worker thread and the main looper run until the screen is idle again. */
    static void settle(MainActivity activity) {
        // 20 s of wall-clock time caps the loop, so a screen that never settles fails the test
        // instead of hanging it.
        long end = System.nanoTime() + 20_000_000_000L;
        // The condition groups as busy, or else not finishing and still without an image, so a
        // finishing activity that has no image stops the loop at once. Each round sleeps 20 ms so
        // the worker thread runs, then advances the paused main looper by 100 ms to deliver what
        // the worker posted.
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while ((activity.isBusy() || activity.isFinishing() == false && activity.getBaseState().getImage() == null) && System.nanoTime() < end);
    }

    /** Taps the button that carries this word, as a user does. */
    static void tap(MainActivity activity, String word) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        // findViewsWithText also matches views whose text merely contains the word, ignoring case,
        // so the list is narrowed to exact matches before exactly one is required.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !word.contentEquals(((android.widget.TextView) v).getText()));
        // The word serves as the failure message, naming the button that was missing or ambiguous.
        assertEquals(word, 1, found.size());
        assertTrue(found.get(0).performClick());
        settle(activity);
    }

    static void tap(MainActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        settle(activity);
    }

    /** The square preview's pixels. */
    static Bitmap preview(MainActivity activity) {
        // This assumes the crop view shows a BitmapDrawable; any other drawable makes the cast
        // fail.
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.cropview)).getDrawable()).getBitmap();
    }

    /** The drawable resource an image button shows. */
    static int icon(MainActivity activity, int id) {
        // Robolectric's shadow records the resource id the drawable was created from, so the
        // result compares directly with R.drawable ids.
        return shadowOf(((android.widget.ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the screen shows. */
    static Bitmap screenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
