/*
 * A shape-picker dialog showing asset image paths in a grid. The constructor copies the path list
 * and sets the title. onCreate installs the layout, binds the grid, and wires its click listener
 * and adapter. A tap turns the chosen relative path into an android_asset URI string and passes
 * it, with the position, to OnShapeSelectedListener. Thumbnails are drawn by Glide from the same
 * asset URI. onStart fits the window to its content and styles the title bar.
 */
package com.norvatec.arabdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvatec.arabdesigner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShapesDialog extends Dialog implements DialogInterface.OnDismissListener {
    @BindView(R.id.grid_view)
    GridView mShapesGrid;
    OnShapeSelectedListener callback;
    /**
     * A private copy of the constructor's list; a null list leaves it empty, and then the grid
     * shows no items.
     */
    private List<String> shapes = new ArrayList<>();
    private AssetManager assets;

    public ShapesDialog(Context context, List<String> shapes, OnShapeSelectedListener callback) {
        super(context);
        this.callback = callback;
        this.assets = context.getAssets();

        if (shapes != null) {
            this.shapes.addAll(shapes);
        }
        setOnDismissListener(this);
        setTitle(R.string.shapes);
    }

    private void setupGrid() {
        mShapesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String shape = (String) parent.getItemAtPosition(position);
                final String assetPath = "file:///android_asset/" + shape;
                if (callback != null) {
                    // If the callback throws, the error is only printed and dismiss is skipped, so
                    // the dialog stays open.
                    try {
                        callback.onShapeSelected(position, assetPath);
                        dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The adapter is created here, once per onCreate, after the click listener has been set.
        mShapesGrid.setAdapter(new ShapesAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shapes_layout);
        // Binding must follow setContentView so that mShapesGrid is found in the installed layout.
        ButterKnife.bind(this);
        setupGrid();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = getWindow();

        if (win != null) {
            params.copyFrom(win.getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
            // The content background is set to alpha 100 out of 255, over a white window
            // background.
            findViewById(R.id.content).getBackground().setAlpha(100);
            win.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            win.setTitleColor(Color.WHITE);

            TextView titleTextView = win.getDecorView().findViewById(android.R.id.title);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);
                // The bottom padding copies the top padding value, e.g. top 10 gives bottom 10.
                titleTextView.setPadding(titleTextView.getPaddingLeft(), titleTextView.getPaddingTop(),
                        titleTextView.getPaddingRight(), titleTextView.getPaddingTop());
                titleTextView.setBackgroundColor(Color.BLACK);
            }
        }
    }

    public interface OnShapeSelectedListener {
        void onShapeSelected(int position, String path);
    }

    private class ShapesAdapter extends BaseAdapter {
        /**
         * Checked before loading, but filled nowhere in this class, so every row goes to Glide.
         */
        HashMap<String, Bitmap> thumbnails = new HashMap<>();

        @Override
        public int getCount() {
            return shapes.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range positions yield null instead of throwing.
            if (i >= 0 && i < shapes.size()) {
                return shapes.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.shape_item, null);
            }

            final ImageView imageView = view.findViewById(R.id.photo);
            final String path = (String) getItem(i);

            if (thumbnails.containsKey(path)) {
                imageView.setImageBitmap(thumbnails.get(path));
            } else if (path != null) {
                try {
                    // Glide loads and sets the image asynchronously, so getView returns before the
                    // thumbnail appears.
                    Glide.with(getContext())
                            .load(Uri.parse("file:///android_asset/" + path))
                            .into(imageView);
                } catch (Throwable e) {
                    // A failure to start the load is only printed; the row is still returned.
                    e.printStackTrace();
                }
            }
            return view;
        }
    }
}
