/*
 * Draws a vertical color strip at the left edge, or the right edge in right-to-left locales, and
 * lets a touch pick a color by its row and a size by its horizontal position. onSizeChanged fills
 * one color per pixel row: the first tenth fades from black toward white, the next tenth from
 * white toward red, and the rest sweeps the hue. draw paints those rows, and onTouchEvent reads
 * them back and reports size and color to the listener.
 */
package com.norvatec.arabdesigner.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.utils.Logger;

public class ColorPickerView extends View {

    public interface ColorListener {

        /**
         * Size comes first and color second.
         */
        void onColorChanged(int sizeValue, int colorValue);
    }

    /**
     * Pixel width of the painted strip; touches are accepted within twice this width from the
     * strip's edge.
     */
    private int barWidth;

    /**
     * Changes only when a touch lands on a row of the strip.
     */
    private int color = Color.RED;

    /**
     * One opaque color per pixel row, with index 0 at the top padding.
     */
    private int[] colors;                             // the colors list

    private final Paint paint = new Paint();

    private int stripHeight;                          // used to draw the colors
    /**
     * Last chosen size, always kept within minOffset and maxOffset after a touch; it starts at
     * minOffset when attributes are given.
     */
    private int size;
    private int minOffset;
    private int maxOffset;


    private ColorListener listener;

    public ColorPickerView(Context context) {
        super(context);
        init(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {


        // A 1-pixel stroke makes each drawLine in draw paint exactly one row.
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Without attributes, barWidth, minOffset, maxOffset and size all stay 0.
        if(attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker);

            // The three dimensions are read by position within R.styleable.ColorPicker, default to
            // 1 pixel, and lose any fraction when cast to int.
            barWidth = (int) a.getDimension(0, 1);
            minOffset = (int) a.getDimension(1, 1);
            maxOffset = (int) a.getDimension(2, 1);
            size = minOffset;
            a.recycle();
        }
    }

    private boolean isRtl() {
        // True when, on API 17+, the locale direction is right-to-left, or when the language
        // is one of the listed ones. When true, the bar is drawn at the right edge.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL) || isArabicLocale();
    }

    /**
     * Language codes are checked on any API level, including those below 17 where the direction
     * test is unavailable.
     */
    private boolean isArabicLocale() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        return ("ar".equals(lang) || "fa".equals(lang) || "iw".equals(lang) || "he".equals(lang));
    }

    /**
     * @see View#draw(Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int x0;
        int x1;
        int y;

        final int startY = getPaddingTop();
        final int endY = getHeight() - getPaddingBottom();
        final int height = endY - startY;

        if (isRtl()) {
            x1 = getWidth() - getPaddingRight();
            x0 = x1 - barWidth;
        }
        else {
            x0 = getPaddingLeft();
            x1 = x0 + barWidth;
        }

        // The row count is capped by both the table length and the current content height, so a
        // null table draws nothing.
        int count = Math.min(colors == null ? 0 : colors.length, height);
        for (int i = 0; i < count; i++) {
            y = startY + i;
            paint.setColor(colors[i]);
            canvas.drawLine(x0, y, x1, y, paint);
        }
        paint.setColor(Color.WHITE);
    }

    /**
     * Returns the color that was last selected by the user.
     */
    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    /**
     * @see View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int startY = getPaddingTop();
        final int endY = h - getPaddingBottom();
        stripHeight = endY - startY;

        // When the table exists and is at least as long as the full view height, it is reused and
        // overwritten from row 0.
        if (colors == null || colors.length < h) {
            colors = new int[stripHeight];
        }

        // For a 200-pixel strip this gives 20 gray rows, 20 saturation rows and 160 hue rows.
        final int grayRows = stripHeight / 10;

        int y = 0;
        int color;
        for (int i = 0; i < grayRows; i++, y += 1) {
            // fading gray/black
            color = i * 255 / grayRows;
            // The gray level goes into red, green and blue with full alpha; with 20 rows it runs
            // from 0 up to 242, never quite white.
            color = (color << 16) | (color << 8) | color | 0xFF000000;
            colors[y] = color;
        }

        final int saturationRows = stripHeight / 10;
        float[] hsv = new float[3];
        hsv[0] = 0;
        hsv[2] = 1;
        for (int i = 0; i < saturationRows; i++, y += 1) {
            // fading saturation
            hsv[1] = (i / (float) saturationRows );
            colors[y] = Color.HSVToColor(hsv);
        }
        final int hueRows = stripHeight - saturationRows - grayRows;
        hsv[1] = 1;
        hsv[2] = 1;
        for (int i = 0; i < hueRows; i++, y += 1) {
            // sweeping hue
            hsv[0] = i * 360f / hueRows;
            colors[y] = Color.HSVToColor(hsv);

        }
        Logger.logInfo("COlors::", "" + colors.length);
    }

    /**
     * @see View#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action;
        // getActionMasked exists only from API 8, so older devices use the raw action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            action = event.getAction();
        }
        else {
            action = event.getActionMasked();
        }
        // Multi-touch events are not consumed.
        if (event.getPointerCount() > 1) {
            return false;
        }

        // A down event too far from the strip is refused, so the view gets none of that gesture:
        // with barWidth 20 and left padding 10, a left-to-right down at x 51 returns false.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (event.getX() < getWidth() - getPaddingRight() - barWidth * 2 && isRtl()) {
                return false;
            }
            if (event.getX() > getPaddingLeft() + barWidth * 2 && !isRtl()) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE:
                // With no listener set, neither color nor size is updated.
                if (listener != null) {
                    // A y outside the strip keeps the previous color, while size is still
                    // recomputed and reported.
                    int position = (int) event.getY() - getPaddingTop();
                    if (position >= 0 && position < stripHeight) {
                        color = colors[position];
                    }
                    int range = maxOffset - minOffset;

                    // With width 300, minOffset 5 and maxOffset 35, x 150 gives 150*30/300+5 = 20;
                    // in right-to-left layouts x is measured from the right edge.
                    size = (isRtl() ? getWidth() - (int) event.getX() :(int) event.getX()) * range / getWidth() + minOffset;
                    // A finger dragged past either edge keeps the size at min or max.
                    size = Math.max(minOffset, Math.min(maxOffset, size));
                    if (listener != null) {
                        listener.onColorChanged(size, color);
                    }

                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Set a listener to be notified when the color changes.

     */
    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

}
