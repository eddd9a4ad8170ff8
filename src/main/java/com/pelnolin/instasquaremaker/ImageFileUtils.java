/*
 * Helpers for getting a picked image onto local storage, decoding it at a memory-dependent size
 * and saving edited results. resolveImagePath turns a Uri into a file path, either straight from
 * the media database or by copying the stream into a cache file on a background worker; the answer
 * arrives through PathCallback, sometimes before the call returns and sometimes later.
 * decodeScaledBitmap and calculateInSampleSize pick a downsampling factor from the heap limit, and
 * saveImage writes an image under a timestamped name and registers it with the media scanner.
 */
package com.pelnolin.instasquaremaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.async.Task;
import com.pelnolin.instasquaremaker.async.ResultWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageFileUtils {
    /**
     * Returns total device memory in kilobytes, or 0 when it cannot be read; every failure is
     * swallowed.
     */
    public static long getTotalMemory(Context context) {
        long total = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityManager mi = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                mi.getMemoryInfo(memoryInfo);
                // totalMem is in bytes, so dividing by 1024 gives the same kilobyte unit as the
                // meminfo branch.
                total = memoryInfo.totalMem / 1024;
            } catch (Exception e) {
            }
        } else {
            RandomAccessFile reader = null;
            String load = "";
            double amount = 0.0;
            try {
                reader = new RandomAccessFile("/proc/meminfo", "r");
                load = reader.readLine();
                // Get the Number value from the string
                Pattern p = Pattern.compile("(\\d+)");
                Matcher matcher = p.matcher(load);
                String value = "";
                // Keeps the last digit run on the first meminfo line, so a line with one number
                // yields that number; with no digits value stays empty and parsing fails to 0.
                while (matcher.find()) {
                    value = matcher.group(1);
                }
                reader.close();
                amount = Double.parseDouble(value);
            } catch (IOException ex) {
            } catch (NumberFormatException e) {
            } catch (Exception e) {
            }
            total = (int) amount;
        }
        return total;
    }

    /**
     * Copies the Uri's content to a file named filePrefix in the cache directory, replacing any
     * earlier copy of that name, and reports its path (or null) to callback after a progress
     * dialog.
     */
    private static void copyUriToCache(final Context context, final String filePrefix, final Uri uri, final boolean isContentUrl, final PathCallback callback) {
        File cacheDir = context.getExternalFilesDir("cache");
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        final File target = new File(cacheDir, filePrefix);
        try {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the UI thread.
            ResultWorker worker = new ResultWorker(new Handler());
            worker.start();
            worker.offer(new Task() {
                ProgressDialog dialog;

                @Override
                public Object compute() {
                    return copyToFile();
                }

                @Override
                public boolean shouldStop() {
                    return true;
                }

                @Override
                public void onStart() {
                    dialog = ProgressDialog.show(context, "", "Wait...");
                }

                @Override
                public void onResult(Object result) {
                    File out = (File) result;
                    finish(out);
                }

                // Dismisses only a dialog that is still attached and showing; a dismiss that
                // throws is ignored so the callback still runs.
                public void finish(File out) {
                    if (dialog != null && dialog.getWindow() != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    dialog = null;
                    if (out != null) {
                        callback.onPathResolved(out.getAbsolutePath());
                    } else {
                        callback.onPathResolved(null);
                    }
                }

                public File copyToFile() {
                    try {
                        InputStream in;
                        // With isContentUrl set and a Uri outside the listed provider prefixes,
                        // the Uri is opened as a URL; otherwise it goes through the
                        // ContentResolver. resolveImagePath passes false, so its copies take the
                        // resolver path.
                        if (isContentUrl && !uri.toString().startsWith("content://com.google.android.gallery3d") && !uri.toString().startsWith("content://com.google.android.apps.docs.files") && !uri.toString().startsWith("content://com.sec.android.gallery3d.provider") && !uri.toString().startsWith("content://com.microsoft.skydrive.content.external")) {
                            in = new URL(uri.toString()).openStream();
                        } else {
                            in = context.getContentResolver().openInputStream(uri);
                        }
                        OutputStream os = new FileOutputStream(target);
                        try {
                            copyStream(in, os);
                        } finally {
                            os.close();
                            in.close();
                        }
                        return target;
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onPathResolved(null);
        }
    }

    /**
     * Copies until end of stream without closing either stream and returns the byte total; the
     * count is an int, so a stream longer than Integer.MAX_VALUE bytes wraps it.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024 - 10];
        int count = 0;
        int n = 0;

        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void resolveImagePath(Uri uri, Activity activity, PathCallback callback) {
        if (uri.getScheme().equals("content")) {
            String path = null;

            try {
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
                Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                // A cursor with no rows or without the DATA column leaves path null, which falls
                // through to the cache copy below.
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        path = cursor.getString(columnIndex);
                    } catch (CursorIndexOutOfBoundsException ex) {
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException ex) {
            } catch (Exception ex) {
            }

            // A path is trusted only for providers outside the listed prefixes; those, and any Uri
            // with no path, are copied into the cache as xx.jpg.
            if (path != null && !uri.toString().startsWith("content://com.google.android.gallery3d") && !uri.toString().startsWith("content://com.google.android.apps.docs.files") && !uri.toString().startsWith("content://com.sec.android.gallery3d.provider") && !uri.toString().startsWith("content://com.microsoft.skydrive.content.external")) {
                callback.onPathResolved(path);
            } else {
                ImageFileUtils.copyUriToCache(activity, "xx.jpg", uri, false, callback);
            }
        } else {
            callback.onPathResolved(uri.getPath());
        }
    }

    public static Bitmap decodeBitmap(String path) {

        Bitmap bm = null;

        bm = ImageFileUtils.decodeScaledBitmap(path);

        return bm;
    }

    /**
     * Two passes over the file: the first reads only the dimensions into opts, the second decodes
     * using the sample size derived from them. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        opts.inSampleSize = ImageFileUtils.calculateInSampleSize(opts);
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[32 * 1024];
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Later thresholds overwrite earlier ones, so the largest heap limit exceeded sets the target
     * size. Example at the lowest tier: a 1634 by 1000 image gives round(1634 / 817) = 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts) {
        int reqWidth = 817;
        int reqHeight = 817;
        long total = Runtime.getRuntime().maxMemory();
        if (total > 0x15EF3C0) {
            reqWidth = 700;
            reqHeight = 700;
        }
        if (total > 0x1E84800) {
            reqWidth = 820;
            reqHeight = 820;
        }
        if (total > 0x3D09000) {
            reqWidth = 1130;
            reqHeight = 1130;
        }

        // Raw height and width of image
        int height = opts.outHeight;
        int width = opts.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Above the first threshold the ratio is floored, so the image may stay larger than
            // the target; below it, it is rounded. Example with the 1130 target: 3000 by 2000
            // gives floor(2.65) = 2.
            if (total > 0x15EF3C0) {
                if (width > height) {
                    inSampleSize = (int) Math.floor((float) width / (float) reqWidth);
                } else {
                    inSampleSize = (int) Math.floor((float) height / (float) reqHeight);
                }
            } else {
                if (width > height) {
                    inSampleSize = Math.round((float) width / (float) reqWidth);
                } else {
                    inSampleSize = Math.round((float) height / (float) reqHeight);
                }
            }
            // Rounding or flooring a ratio under 1 gives 0 (e.g. 900 / 1130 floored), and 0 is not
            // a valid sample size, so it becomes 1.
            if (inSampleSize == 0) {
                inSampleSize = 1;
            }
        }
        return inSampleSize;
    }

    /**
     * Writes image into path under external storage and returns the saved file's path, or an empty
     * string when compression fails or anything throws.
     */
    public static String saveImage(Context context, ILvImage image, String path, boolean forPng) {
        File outDir = new File(Environment.getExternalStorageDirectory(), path);
        String pathh = "";
        Calendar calendar = Calendar.getInstance();
        Integer month = Integer.valueOf(calendar.get(Calendar.MONTH));
        Integer day = Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        Integer year = Integer.valueOf(calendar.get(Calendar.YEAR));
        Integer hour = Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        Integer minute = Integer.valueOf(calendar.get(Calendar.MINUTE));
        Integer second = Integer.valueOf(calendar.get(Calendar.SECOND));

        StringBuilder timestamp = new StringBuilder();
        // Fields are appended in month, day, year, hour, minute, second order, each but the year
        // padded to two digits so that no two times give one name; Calendar.MONTH is zero-based,
        // so January contributes 00.
        timestamp.append(String.format(Locale.US, "%02d%02d%d%02d%02d%02d", month, day, year, hour, minute, second));
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp.toString()).append(forPng ? ".png" : ".jpg");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        try {
            File outFile = new File(outDir, sb.toString());

            boolean compressed = compressImage(outFile, image, forPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 99);
            // EXIF is copied even when compression returned false; only a successful write is
            // scanned and returned.
            ExifHelper.writeExif(outFile.getAbsolutePath(), image.getExifInterface());
            if (compressed) {
                MediaScannerConnection.scanFile(context, new String[]{
                        outFile.getAbsolutePath()
                }, null, null);
                return outFile.getPath();
            } else {
                return "";
            }
        } catch (Exception e) {
        }

        return pathh;
    }

    public interface PathCallback {
        void onPathResolved(String path);
    }

    /**
     * Images whose getFormat() is 2 are written by the image itself as JPEG, ignoring the format
     * argument; all others go through a Bitmap.
     */
    private static boolean compressImage(File file, ILvImage image, Bitmap.CompressFormat format, int quality) {
        if (image.getFormat() == 2) {
            return image.saveAsJpeg(file.getAbsolutePath(), quality);
        } else {
            return writeImageFile(file, image, format, quality);
        }
    }

    private static boolean writeImageFile(File file, ILvImage image, Bitmap.CompressFormat format, int quality) {
        try {
            BitmapHolder holder = new BitmapHolder();
            // The image is rendered into a Bitmap held by holder before the file is opened, so a
            // rendering failure leaves no new file.
            ImageRenderer.copyToBitmap(holder, image);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                boolean bool = holder.getBitmap().compress(format, quality, fos);
                fos.flush();
                return bool;
            } finally {
                fos.close();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
