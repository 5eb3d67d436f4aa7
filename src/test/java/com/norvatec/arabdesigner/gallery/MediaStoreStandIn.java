/*
 * A content provider answers every query with one row per added file, in the order the files were
 * added, filling only the columns the caller asked for. The query ignores the uri, the selection
 * and the sort order, so callers see the rows in insertion order. Writes throw
 * UnsupportedOperationException, and getType always answers image/jpeg.
 */
package com.norvatec.arabdesigner.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in of the device's media store: serves the image files added to it as rows with the
 * columns asked for.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Row order follows add order, and adding the same file twice gives two rows.
     */
    private final List<File> images = new ArrayList<>();

    public void add(File image) {
        images.add(image);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor has exactly the caller's projection, in the caller's order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < images.size(); i++) {
            File image = images.get(i);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                // _ID is the position plus one, so the third file added gets id 3. DATE_TAKEN is
                // the file's modification time in ms (0 if the file is missing), the bucket is the
                // parent folder's name, DATA is the absolute path, and any other column gets 0.
                if (column.equals(MediaStore.Images.ImageColumns._ID))
                    row.add(i + 1);
                else if (column.equals(MediaStore.Images.ImageColumns.DATE_TAKEN))
                    row.add(image.lastModified());
                else if (column.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                    row.add(image.getParentFile().getName());
                else if (column.equals(MediaStore.Images.ImageColumns.DATA))
                    row.add(image.getAbsolutePath());
                else
                    row.add(0);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Gives the same type for every uri.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only reads are supported; insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
