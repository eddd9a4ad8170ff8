/*
 * Checks that when the JNI image library is not loaded, opening a photo sends the user to the
 * start screen and closes the main screen. It runs only when ILvImage reports the library absent,
 * which the first assertion makes sure of.
 */
package com.pelnolin.instasquaremaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pelnolin.imagelib.java.ILvImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs in its own JVM without the JNI library on its path (the pom's no-native execution). */
@RunWith(RobolectricTestRunner.class)
public class NoNativeLibraryTest {
    @Test
    public void withoutTheNativeLibraryTheUserGoesToTheStartScreen() throws Exception {
        // Without this the test would pass or fail on a JVM that has the library, so it first
        // proves the library is absent.
        assertFalse(ILvImage.isNativeLoaded());
        Intent open = new Intent("com.pelnolin.action.OPEN").putExtra("bitmap", Uri.fromFile(AppDriver.photo("none.jpg", 30, 20)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The first activity the main screen starts is the start screen, and then it finishes
        // itself.
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
