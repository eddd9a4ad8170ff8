/*
 * Copies a fixed list of EXIF tags from a source ExifInterface onto the file at a path and sets
 * its orientation to normal. Any failure leaves the file as it was.
 */
package com.pelnolin.instasquaremaker;

import android.media.ExifInterface;

/**
 * Carries the loaded photo's EXIF onto a saved file. The pixels are saved upright, so the
 * orientation becomes normal.
 */
public class ExifHelper {
    /**
     * Orientation is left out on purpose; it is always written separately as normal.
     */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_PROCESSING_METHOD};

    public static void writeExif(String path, ExifInterface exif) {
        // Without source EXIF nothing is written, not even the orientation.
        if (exif == null) {
            return;
        }
        try {
            // Reads the target file's own EXIF, so tags missing from the source keep the target's
            // values.
            ExifInterface out = new ExifInterface(path);
            for (String tag : TAGS) {
                String value = exif.getAttribute(tag);
                if (value != null) {
                    out.setAttribute(tag, value);
                }
            }
            out.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            // Nothing reaches the file until this call.
            out.saveAttributes();
        } catch (Exception e) {
            // a file whose format takes no EXIF keeps none
        }
    }
}
