/*
 * Keeps the view's height matched to the width-to-height ratio of its bitmap, taken from the image
 * drawable or, failing that, from the background. onSizeChanged and every image or background
 * setter run the same check against the current size and compute a new height from the current
 * width. The new LayoutParams are applied by a DelayedLayoutRunnable posted for 200 ms, and
 * onSizeChanged also applies them at once.
 */
package com.norvatec.arabdesigner.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norvatec.arabdesigner.utils.Logger;

public class AutoResizeImageView extends AppCompatImageView {

    public AutoResizeImageView(Context context) {
        super(context);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Logger.logInfo("OnSizeChanged::", w + " X " + h);

        Drawable drawable = getDrawable();
        // A drawable that is not a bitmap is passed over in favor of the background, so a
        // non-bitmap image with a bitmap background is sized by the background.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            drawable = getBackground();
        }
        // Height 0 means the view is not laid out yet; then, or when neither source is a
        // BitmapDrawable, the view is left as it is.
        if (h == 0 || drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }

        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();

        // Nothing to do when the view already has the bitmap's ratio; a 400x300 bitmap in a 500x400
        // view is resized.
        if (dw / dh == (float) w / h) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Width is kept and only the height is scaled, truncated to int: a 400x300 bitmap at width
        // 500 gives 300*500/400 = 375.
        layoutParams.height = (int) (dh * w / dw);

        setLayoutParams(layoutParams);

        // The same params object is set once more 200 ms later, from the view's message queue.
        postDelayed(new DelayedLayoutRunnable(this, layoutParams), 200);
    }

    @Override public void setBackground(Drawable background) {
        super.setBackground(background);
        // Each setter uses the current size; before the first layout getHeight is 0, so the check
        // returns early and onSizeChanged does the work later.
        adjustHeightToDrawable(getWidth(), getHeight());
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        adjustHeightToDrawable(getWidth(), getHeight());
    }

    @Override public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        adjustHeightToDrawable(getWidth(), getHeight());
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        adjustHeightToDrawable(getWidth(), getHeight());
    }

    @Override public void setImageResource(int resId) {
        super.setImageResource(resId);
        adjustHeightToDrawable(getWidth(), getHeight());
    }

    @Override public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        adjustHeightToDrawable(getWidth(), getHeight());
    }

    private void adjustHeightToDrawable(int w, int h) {
        Drawable drawable = getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            drawable = getBackground();
        }
        if (h == 0 || drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }

        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();

        if (dw / dh == (float) w / h) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int newHeight = (int) (dh * w / dw);
        Logger.logInfo("newHeight::", "" + newHeight);

        // Only the view's own params object changes here; the new height takes effect when the
        // posted runnable calls setLayoutParams.
        layoutParams.height = newHeight;

        postDelayed(new DelayedLayoutRunnable(this, layoutParams), 200);
        // Requests a redraw without waiting for the delayed layout change.
        postInvalidate();
    }


    /**
     * Holds the view and the params to apply; run is executed on the view's UI thread when the
     * posted delay ends.
     */
    private class DelayedLayoutRunnable implements Runnable {

        final AutoResizeImageView view;
        final ViewGroup.LayoutParams params;

        DelayedLayoutRunnable(AutoResizeImageView view, ViewGroup.LayoutParams params) {
            this.view = view;
            this.params = params;
        }

        @Override public void run() {
            view.setLayoutParams(params);
        }
    }
}
