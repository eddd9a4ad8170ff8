/*
 * Opens a file's EXIF and maps its orientation tag to 0, 90, 180 or 270 degrees.
 */
package com.pelnolin.instasquaremaker;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a photo's EXIF and turns its orientation into the clockwise rotation that makes it upright.
 */
public class ExifOrientation {
    /**
     * Returns null when the file has no readable EXIF.
     */
    public static ExifInterface readExif(String path) {
        // Only an IOException becomes null; other exceptions pass to the caller.
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static int toDegrees(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        // A missing tag reads as normal; mirrored and transposed orientations fall to the default,
        // so they give 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
