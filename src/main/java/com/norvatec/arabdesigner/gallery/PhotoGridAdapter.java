/*
 * Turns each cursor row into a grid cell whose image Glide loads, centre-cropped, from the row's
 * file path, and keeps an optional empty view in step with the row count. Each cell's ImageView is
 * found once in newView and kept in the view's tag, so bindView only reads it back.
 */
package com.norvatec.arabdesigner.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvatec.arabdesigner.R;

public class PhotoGridAdapter extends CursorAdapter {

    private View emptyView;

    /**
     * The view is hidden as soon as it is set, so it does not show before the first data arrives.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        if (emptyView != null)
            emptyView.setVisibility(View.INVISIBLE);
    }

    private static class ViewHolder {

        private final ImageView imageView;

        private ViewHolder(View convertView) {
            super();

            imageView = convertView.findViewById(R.id.image_view);
        }
    }

    public PhotoGridAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag was set in newView, and recycled cells always come from newView, so the cast
        // holds.
        final ViewHolder holder = (ViewHolder) view.getTag();
        Glide.with(context)
                .load(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)))
                .centerCrop()
                .into(holder.imageView);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final View view = LayoutInflater.from(context).inflate(R.layout.photo_item, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // getCount is 0 both for an empty cursor and for no cursor, and either case shows the
        // empty view.
        if (emptyView != null) {
            if (getCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.INVISIBLE);

        }
    }
}
