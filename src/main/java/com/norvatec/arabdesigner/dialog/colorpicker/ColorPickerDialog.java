/*
 * Shows the colours of the picker_colors resource array as a grid of 48dp swatches in a dialog
 * with no title. Callers set it up through the chainable setters before showing it. onCreate reads
 * the column count once, while SwatchAdapter reads the shape and the marked colour each time it
 * draws a cell. A tap on swatch n passes n and colors[n] to the listener and dismisses the dialog;
 * a cancel reaches the listener through onCancel, which the constructor registers.
 */
package com.norvatec.arabdesigner.dialog.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.norvatec.arabdesigner.R;

/**
 * A grid of colour swatches from R.array.picker_colors. A tap reports the colour and closes the
 * dialog; cancelling reports onCancel.
 */
public class ColorPickerDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Filled once in the constructor, in resource order; swatch positions index this array
     * directly.
     */
    private final int[] colors;
    private ColorPickerListener listener;
    private boolean rounded;
    /**
     * Stays 0 unless setDefaultColor is called, so then only a swatch whose colour value is 0 is
     * marked.
     */
    private int defaultColor;
    /**
     * Read only in onCreate; with the default of 1 the grid is a single column.
     */
    private int columns = 1;

    public ColorPickerDialog(Context context) {
        super(context);
        TypedArray array = context.getResources().obtainTypedArray(R.array.picker_colors);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            // An entry that is not a colour falls back to black.
            colors[i] = array.getColor(i, Color.BLACK);
        }
        // The TypedArray must be recycled once its values have been copied out.
        array.recycle();
        // Registered here so that back presses and outside taps reach the listener's onCancel; the
        // dismiss after a tap does not trigger it.
        setOnCancelListener(this);
    }

    public ColorPickerDialog setRounded(boolean rounded) {
        this.rounded = rounded;
        return this;
    }

    public ColorPickerDialog setListener(ColorPickerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The swatch of this colour is marked.
     */
    public ColorPickerDialog setDefaultColor(int color) {
        this.defaultColor = color;
        return this;
    }

    public ColorPickerDialog setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GridView grid = new GridView(getContext());
        grid.setNumColumns(columns);
        grid.setAdapter(new SwatchAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position can index colors because the adapter shows one cell per entry
                    // of colors, in order.
                    listener.onColorChosen(position, colors[position]);
                }
                dismiss();
            }
        });
        setContentView(grid);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface ColorPickerListener {
        void onCancel();

        void onColorChosen(int position, int color);
    }

    private class SwatchAdapter extends BaseAdapter {
        /**
         * 48dp converted to pixels, for example 96 at density 2; the marked swatch's stroke is
         * size / 8, which is 12 there.
         */
        private final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getContext().getResources().getDisplayMetrics());

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled cells already carry their layout params; only new cells need sizing.
            if (view == null) {
                view = new View(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            boolean marked = colors[position] == defaultColor;
            // A fresh drawable on every call, so a recycled cell never keeps an earlier colour or
            // stroke.
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(rounded ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            swatch.setColor(colors[position]);
            if (marked) {
                swatch.setStroke(size / 8, Color.GRAY);
            }
            view.setBackground(swatch);
            // The selected state exposes the mark to code that inspects the views, in addition to
            // the grey stroke.
            view.setSelected(marked);
            return view;
        }
    }
}
