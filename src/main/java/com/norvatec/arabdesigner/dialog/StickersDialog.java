/*
 * A sticker-picker dialog that lists asset file names in a grid and returns the chosen sticker as
 * a decoded Bitmap through OnStickerSelectedListener. onCreate only installs and binds the layout.
 * The grid's click listener and adapter are attached in onStart, and only when the dialog has a
 * window. The adapter decodes each sticker from the app's assets on the calling thread and keeps
 * the results in a map keyed by path. A tap decodes the file again from assets, rather than from
 * that map, before passing it on.
 */
package com.norvatec.arabdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.norvatec.arabdesigner.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickersDialog extends Dialog implements DialogInterface.OnDismissListener {
    @BindView(R.id.grid_view)
    GridView mStickersGrid;
    OnStickerSelectedListener callback;
    private List<String> stickers = new ArrayList<>();
    /**
     * Opens sticker files by relative path, both for thumbnails and for the bitmap handed to the
     * callback.
     */
    private AssetManager assets;

    public StickersDialog(Context context, List<String> stickerList, OnStickerSelectedListener callback) {
        super(context);
        this.callback = callback;
        this.assets = context.getAssets();

        if (stickerList != null) {
            stickers.addAll(stickerList);
        }
        setOnDismissListener(this);
        setTitle(R.string.stickers);
    }

    private void setupGrid() {
        mStickersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String filename = (String) parent.getItemAtPosition(position);
                if (filename != null && callback != null) {
                    // Try-with-resources closes the asset stream whether or not decoding succeeds.
                    try (InputStream in = assets.open(filename)) {
                        // BitmapFactory.decodeStream returns null for data it cannot decode, so
                        // the callback may receive null.
                        callback.onStickerSelected(BitmapFactory.decodeStream(in));
                        dismiss();
                    } catch (IOException e) {
                        // On an IOException the dialog is not dismissed, so the user can pick
                        // again.
                        e.printStackTrace();
                    }
                }
            }
        });
        // Runs on each onStart, so every restart installs a fresh adapter, whose bitmap map starts
        // empty.
        mStickersGrid.setAdapter(new StickersAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_layout);
        // The grid field is filled here, but it is used only once onStart calls setupGrid.
        ButterKnife.bind(this);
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

            // The content background is set to alpha 100 out of 255, over a transparent window
            // background.
            findViewById(R.id.content).getBackground().setAlpha(100);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setTitleColor(Color.WHITE);

            TextView titleTextView = win.getDecorView().findViewById(android.R.id.title);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);
                // The bottom padding reuses the top padding value, e.g. top 6 gives bottom 6.
                titleTextView.setPadding(titleTextView.getPaddingLeft(), titleTextView.getPaddingTop(),
                        titleTextView.getPaddingRight(), titleTextView.getPaddingTop());
                titleTextView.setBackgroundColor(Color.BLACK);
            }
            win.setAttributes(params);

            // Only called when getWindow() is non-null; otherwise the grid gets no adapter and
            // shows nothing.
            setupGrid();
        }
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(Bitmap bitmap);
    }

    private class StickersAdapter extends BaseAdapter {
        /**
         * Decoded thumbnails by asset path, so scrolling back to a row does not decode its file
         * again.
         */
        HashMap<String, Bitmap> bitmapCache = new HashMap<>();

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int i) {
            if (i >= 0 && i < stickers.size()) {
                return stickers.get(i);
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
                view = LayoutInflater.from(getContext()).inflate(R.layout.sticker_item, null);
            }

            final ImageView imageView = view.findViewById(R.id.photo);
            final String path = (String) getItem(i);

            // A null path from an out-of-range position is never a key, because null results are
            // never stored.
            if (bitmapCache.containsKey(path)) {
                imageView.setImageBitmap(bitmapCache.get(path));
            } else if (path != null) {
                // The decode happens synchronously inside getView, so large sticker files slow
                // down row drawing.
                try (InputStream in = assets.open(path)) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    imageView.setImageBitmap(bitmap);
                    // Failed decodes are not stored, so a file that cannot be decoded is tried
                    // again each time its row is drawn.
                    if (bitmap != null && !bitmapCache.containsKey(path)) {
                        bitmapCache.put(path, bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return view;
        }
    }
}
