/*
 * A read-only content provider whose Uris carry just a file name. Every call resolves that name
 * inside the app's folder on external storage and refuses a file that lands anywhere else; writes
 * are no-ops.
 */
package com.pelnolin.instasquaremaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands a saved picture to the app it is shared with through a content Uri: Android 7 and later
 * refuse file Uris in an intent that leaves the app. Only files in the folder that
 * ImageFileUtils.saveImage writes are served, read only.
 */
public class SavedImageProvider extends ContentProvider {

    /** The content Uri of a file that saveImage wrote. */
    public static Uri uriFor(Context context, String savedPath) {
        // Only the file name goes into the Uri; the folder is added back by fileFor.
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".files")
                .appendPath(new File(savedPath).getName()).build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        // The app-named folder at the root of external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), getContext().getString(R.string.app_name));
        File file = new File(dir, uri.getLastPathSegment());
        try {
            // Canonical paths resolve dot segments and links, so a name that leads out of the
            // folder is refused.
            if (file.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile())) {
                return file;
            }
        } catch (IOException e) {
        }
        // A failed canonical lookup is refused the same way.
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored; the file always opens read only.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // A name ending in .png is PNG; every other name is reported as JPEG.
        return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Receiving apps read name and size from these columns; the projection and selection are
        // ignored.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        try {
            File file = fileFor(uri);
            // An unknown file leaves the cursor empty instead of returning null.
            cursor.addRow(new Object[]{file.getName(), file.length()});
        } catch (FileNotFoundException e) {
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
