/*
 * End-to-end start test. It makes or takes a photo, denies the phone-state permission and opens
 * the photo through AppDriver's start-screen flow. It then checks that the main screen holds an
 * image and that the preview is square. For its own 300 by 200 photo it also checks pixels near
 * both side edges, and given a screenshot path it writes the whole screen as PNG.
 */
package com.pelnolin.instasquaremaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;

import com.pelnolin.instasquaremaker.crop.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the start screen, a photo picked there, the main screen with the photo. With
 * -Dphoto=FILE it opens that photo, with -Dscreenshot=FILE.png it writes what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void openAPhotoFromTheStartScreen() throws Exception {
        String given = System.getProperty("photo");
        // Without -Dphoto, the generated photo is a 300 by 200 JPEG, red on its left half and blue
        // on its right.
        File photo = given != null ? new File(given) : AppDriver.photo("start.jpg", 300, 200);
        // as on a current Android release, the device id is refused to the app
        Context app = RuntimeEnvironment.getApplication();
        // The permission is denied, so the photo must open even though reading the device id is
        // refused.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        MainActivity activity = AppDriver.openFromStart(photo);

        assertNotNull(activity.getBaseState().getImage());
        CropImageView preview = activity.findViewById(R.id.cropview);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        // Pixels are checked only for the generated photo, whose colours are known. A 3:2 photo
        // spanning the square's width covers the rows around side / 2, so x 2 falls in the red
        // half and side − 3 in the blue half. The threshold of 200 leaves room for JPEG changes.
        if (given == null) {
            // no margin: the landscape photo spans the square's width, centred
            int side = shown.getWidth();
            assertTrue(Color.red(shown.getPixel(2, side / 2)) > 200);
            assertTrue(Color.blue(shown.getPixel(side - 3, side / 2)) > 200);
        }
        String screenshot = System.getProperty("screenshot");
        if (screenshot != null) {
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                AppDriver.screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
