/*
 * Serves an in-memory list of image rows through the ContentProvider calls that gallery code
 * makes, so a test can register it under the MediaStore authority and then inspect what the app
 * wrote. addImage and insert both append to rows, giving each row an _ID equal to its list
 * position plus one. query filters and sorts those rows into a MatrixCursor, and openFile maps an
 * id back to the row's DATA path. No method here removes a row, which keeps the id-to-index
 * mapping that openFile relies on.
 */
package com.camera.latte;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's image gallery for tests: rows of image files, as MediaStore would hold them.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Public so tests can assert on inserted rows directly; index i always holds the row whose _ID
     * is i + 1.
     */
    public final List<ContentValues> rows = new ArrayList<>();

    /**
     * Returning true reports a successful load; there is nothing to prepare because rows starts
     * empty.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds an existing image file, as the device's gallery would list it. */
    public void addImage(File file, long dateAdded) {
        // Goes through insert so the row gets an _ID and the same shape as rows the app inserts;
        // the MIME type is always JPEG, whatever the file holds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the caller's values, so changes the caller makes to them afterwards don't reach
        // the stored row.
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and follow insertion order: the third insert gets id 3 and sits at index
        // 2, which openFile recovers with id - 1.
        long id = rows.size() + 1;
        row.put(MediaStore.Images.Media._ID, id);
        // An insert without a DATA path gets a new path in the cache folder, such as media-4 for
        // the fourth row, so openFile has a file to open for writing.
        if (!row.containsKey(MediaStore.Images.Media.DATA)) {
            row.put(MediaStore.Images.Media.DATA, new File(getContext().getCacheDir(), "media-" + id).getAbsolutePath());
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Any non-null selection is treated as a match of DISPLAY_NAME against args[0]; the selection
     * text itself is never parsed.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (selection == null || row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).equals(args[0])) {
                found.add(row);
            }
        }
        // Only an order ending in DESC sorts, newest DATE_ADDED first; any other order, or none,
        // keeps insertion order.
        if (sortOrder != null && sortOrder.endsWith("DESC")) {
            found.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED),
                    a.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column the row lacks comes out as null in the cursor.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An id with no matching row makes rows.get throw IndexOutOfBoundsException.
        ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
        // parseMode turns a mode string such as "r" or "w" into open flags, so the app can read an
        // existing image or write into a fresh path.
        return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.Images.Media.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same generic image type, whatever was inserted.
        return "image/*";
    }

    /**
     * delete and update change nothing and report zero affected rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
