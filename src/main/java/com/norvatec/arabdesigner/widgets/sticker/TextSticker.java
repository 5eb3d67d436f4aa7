/*
 * Shows text as a sticker inside a BorderedTextView, with both the sticker and the text view
 * wrapping their content and starting at 50 sp. Its color is the text color. applyScale changes
 * the text size in 2 sp steps, measured in pixels. onZoom scales a square box from baseSize, but
 * only when isScaleEnabled allows it. setText, setTypeFace and setTextGravity each change the text
 * view and then redraw the whole sticker.
 */
package com.norvatec.arabdesigner.widgets.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvatec.arabdesigner.utils.Logger;

public class TextSticker extends Sticker {
    /* preset for text gravity, change -> alignment */
    private static final int[] gravityOptions = {Gravity.CENTER, Gravity.START, Gravity.END};

    /* the internal TextView which contains the text */
    private BorderedTextView textView;
    /**
     * -1 means not seeded yet. The first zoom starts it at 50 dp in pixels.
     */
    private float baseSize = -1;
    private int textGravity = 0; //center


    public TextSticker(Context context) {
        super(context);
    }

    /**
     * Uses the scaled density, so the result follows the user's font scale. At density 2 and scale
     * 1, 2 sp is 4 px.
     */
    private float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp,
                context.getResources().getDisplayMetrics());
    }

    private int dpToPx(float dp) {
        return Math.round(getContext().getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public void onZoom(float factor, float pivotX, float pivotY) {
        // Zoom is skipped unless isScaleEnabled allows it.
        if (this.isScaleEnabled()) {
            ViewGroup.LayoutParams paramsLL = getLayoutParams();
            if(baseSize == -1){
                baseSize = dpToPx(50);
            }

            // Example: at density 2 the seed is 100 px, and factor 1.2 gives 120. With a 32 px
            // margin the sticker becomes 152 by 152.
            baseSize = baseSize * factor;
            FrameLayout.LayoutParams paramsTV = (FrameLayout.LayoutParams) textView.getLayoutParams();

            paramsLL.width = (int)(Math.floor(baseSize ) + paramsTV.leftMargin);
            paramsLL.height = (int)(Math.floor(baseSize ) + paramsTV.topMargin);

            setLayoutParams(paramsLL);
            Logger.logInfo("TxtDiments::", ""+baseSize);

            invalidate();
        }
    }

    @Override
    public void applyColorFilter(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void applyScale(boolean zoomIn) {
        // getTextSize returns pixels, so the step is converted to pixels as well.
        float size = textView.getTextSize();
        Logger.logInfo("ScaleUp:", zoomIn+", "+size);
        if(zoomIn){
            size += spToPx(2, getContext());
        }else if(size > spToPx(2, getContext())){
            // A step that would take the text size to 0 or below is refused.
            size -= spToPx(2, getContext());
        }
        Logger.logInfo("ScaleUp:", "after, "+size);
        // The size is set in PX because it is already in pixels. Passing it as SP would scale it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        invalidate();
    }

    /**
     * set gravity for the text
     *
     * @param gravity one of {@link Gravity#CENTER}, {@link Gravity#LEFT} or {@link Gravity#RIGHT}; other values are ignored
     */
    public void setTextGravity(int gravity) {
        // Gravity.START and Gravity.END are different values from LEFT and RIGHT, so they are
        // ignored here.
        if (gravity == Gravity.CENTER || gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
            textView.setGravity(gravity);
            invalidate();
        }
    }

    @Override
    protected void setupLayout() {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 16 dp margin around the text leaves room for the corner controls.
        contentParams.leftMargin = dpToPx(16);
        contentParams.rightMargin = dpToPx(16);
        contentParams.topMargin = dpToPx(16);
        contentParams.bottomMargin = dpToPx(16);

        textView.setPadding(dpToPx(6), dpToPx(4), dpToPx(6), dpToPx(4));

        FrameLayout.LayoutParams stickerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        stickerParams.gravity = Gravity.CENTER;

        setLayoutParams(stickerParams);
        textView.setLayoutParams(contentParams);
        // Matches the 50 returned by getDefaultSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
    }

    @Override
    public float getDefaultSize() {
        return 50;
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public StickerType getType() {
        return StickerType.TEXT;
    }


    @Override
    public View getView() {
        // Called from Sticker.initViews while the superclass constructor runs. textView has no
        // initializer, so the value stored here survives.
        textView = new BorderedTextView(getContext());
        textView.setGravity(gravityOptions[0]);
        return textView;
    }

    /**
     * Sets the text for the TextSticker; null or blank text is ignored.
     *
     * @param text text shown in the sticker
     */
    public void setText(String text) {
        // Blank input keeps the previous text. Otherwise the stored text is the trimmed copy, so
        // getText never returns leading or trailing spaces that were passed in here.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        textView.setText(text.trim());
        invalidate();
    }

    /**
     * sets typeface to the text internal textView
     *
     * @param typeface typeface used for the text
     */
    public void setTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
        invalidate();
    }

    public class BorderedTextView extends AppCompatTextView {
        public BorderedTextView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws the border only while the owning sticker is editing. Sticker.invalidate
            // redraws this view when the mode changes.
            if (TextSticker.this.isEditing()) {
                getDrawingRect(getBorderRect());
                canvas.drawRect(getBorderRect(),
                        getBorderPaint());
            }
        }
    }
}
