/*
 * Runs a MediaStore image query on a background thread and returns a Cursor with id, date taken,
 * bucket name, file path and orientation.
 */
package com.norvatec.arabdesigner.gallery;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class ImageCursorLoader extends AsyncTaskLoader {

    public ImageCursorLoader(Context context) {
        super(context);
    }

    private static Cursor queryMediaStore(Context context) {
        String[] projection = {MediaStore.Images.ImageColumns._ID , MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
        // Rows with a size of zero or less are skipped, and the newest-modified images come first
        // even though DATE_MODIFIED is not projected; ContentResolver.query may return null.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_size > 0", null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC" );
    }


    public Cursor loadCursor() {
        return  queryMediaStore(this.getContext());
    }

    @Override
    public Object loadInBackground() {
        return loadCursor();
    }
}
