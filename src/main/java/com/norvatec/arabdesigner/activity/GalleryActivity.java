/*
 * Shows the device's images in a fixed three-column grid once both storage permissions are
 * granted, and on a tap either hands the image path back to the caller or opens it in
 * PhotoEditActivity. onCreate binds views, builds the grid and adapter, then either loads at once
 * or asks for permissions; the permission result under code 1 loads or offers a retry or exit.
 * Loading runs loader 0, whose ImageCursorLoader queries in the background, and the result cursor
 * is swapped into photoAdapter. The intent action read in onCreate decides what a tap does.
 */
package com.norvatec.arabdesigner.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.gallery.ImageCursorLoader;
import com.norvatec.arabdesigner.gallery.PhotoGridAdapter;
import com.norvatec.arabdesigner.model.Photo;
import com.norvatec.arabdesigner.utils.Logger;
import com.norvatec.arabdesigner.utils.ArrayUtils;
import com.norvatec.arabdesigner.utils.ScreenUtils;

import java.util.Date;

public class GalleryActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.grid_view) GridView mGridView;

    /**
     * Created in setupGrid; the loader callbacks use it without a null check, so setupGrid must
     * run before loadImages.
     */
    private PhotoGridAdapter photoAdapter;
    /**
     * Intent action captured in onCreate; it may be null, and it is only read when a grid item is
     * tapped.
     */
    String action;
    /**
     * Both storage permissions are requested together under request code 1; onCreate loads images
     * only when both are already granted.
     */
    public static String[] permissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        action = intent.getAction();

        // The grid and adapter must exist before the permission check, because loadImages may run
        // right away and deliver its cursor into photoAdapter.
        setupGrid();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            loadImages();
        else
            requestStoragePermissions();

    }

    private void requestStoragePermissions() {
        // The rationale dialog shows if either permission needs one; it cannot be dismissed, so
        // the user either requests again with OK or closes the gallery with Cancel.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.permission_storage_rationale)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(GalleryActivity.this, permissions, 1);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            }).setCancelable(false);
            builder.create().show();
        } else {
            // Storage permission has not been granted yet. Request it directly.

            ActivityCompat.requestPermissions(this, permissions , 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches both requestPermissions calls; other codes go to the superclass.
        if (requestCode == 1) {
            // PERMISSION_GRANTED is 0, so all-zero results mean every permission was granted; any
            // denial shows a non-cancelable dialog whose Retry goes back through the rationale
            // check.
            if (ArrayUtils.isAllZero(grantResults)) {
                loadImages();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.permissions_not_granted)
                        .setCancelable(false)
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestStoragePermissions();
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                builder.create().show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void returnPhoto(Photo photo) {
        Intent intent = new Intent();
        // The caller receives getPath() under the "data" extra, with RESULT_OK.
        intent.putExtra("data" , photo.getPath());
        setResult(RESULT_OK , intent);
        // Finishing delivers the result to the activity that started the gallery.
        finish();
    }

    private void openPhotoEdit(Photo photo) {
        Intent intent = new Intent(this, PhotoEditActivity.class);
        // The editor receives the path under EXTRA_TEXT, and the gallery stays on the back stack.
        intent.putExtra(Intent.EXTRA_TEXT , photo.getPath());
        startActivity(intent);
    }

    private void setupGrid() {
        // Spacing is 4dp in pixels; with a 1080px screen at density 3 it is 12px, and the column
        // width is (1080 - 4*12) / 3 = 344, leaving room for two outer paddings and two inner
        // gaps.
        final float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        final int columnWidth =
                (int) ((ScreenUtils.getScreenWidth(this) - 4 * spacing) / 3);
        mGridView.setNumColumns(3);
        mGridView.setColumnWidth(columnWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setPadding((int) spacing, (int) spacing, (int) spacing,  (int) spacing);
        mGridView.setHorizontalSpacing((int) spacing);
        mGridView.setVerticalSpacing((int) spacing);
        // The adapter starts with no cursor and the no_data view hidden, so the grid stays empty
        // until the loader delivers.
        photoAdapter = new PhotoGridAdapter(this, null, true);
        photoAdapter.setEmptyView(findViewById(R.id.no_data));
        mGridView.setAdapter(photoAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (photoAdapter == null)
                    return;
                // CursorAdapter returns its shared cursor already moved to this position, so the
                // values must be read here before it moves again.
                final Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
                if (cursor == null)
                    return;
                // Indices are looked up by name and match the loader's projection; a column absent
                // from the cursor would give -1.
                final int data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                final int _id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                final int dateTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                final int displayname = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                final int orientation = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                final Photo photo = new Photo(cursor.getInt(_id),
                        new Date(cursor.getLong(dateTaken)),
                        cursor.getString(displayname),
                        cursor.getString(data),
                        cursor.getInt(orientation));

                // Only this exact action returns the photo; a null, empty or other action opens
                // the editor.
                if (!TextUtils.isEmpty(action) && action.equals("com.exampledev.intent.action.PICK"))
                    returnPhoto(photo);
                else
                    openPhotoEdit(photo);
            }

        });



        Logger.logInfo("ColumnWidth" , "" + columnWidth);
    }

    private void loadImages() {
        // initLoader reuses an existing loader 0, for example after a retry, and forceLoad is
        // needed because the loader does not start its query by itself.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }



    public void showCursor(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor replaces the adapter's cursor and hands back the old one, which is not kept
        // here.
        photoAdapter.swapCursor(cursor);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The id and bundle are ignored, because loader 0 is the only one started.
        return new ImageCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // The callbacks are declared raw, so the result arrives as Object and is cast to the
        // Cursor that loadInBackground returns.
        showCursor(loader , (Cursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so the grid stops reading from one the loader is releasing.
        photoAdapter.swapCursor(null);
    }

}
