/*
 * Wraps ImageView so that one registered listener hears about each image replacement made through
 * setImageDrawable, setImageResource or setImageURI, and the listener runs only after the
 * superclass has applied the new image. setImagePath hands loading to Glide with caching turned
 * off, so repeated calls reread the path instead of reusing an earlier result.
 */
package com.norvatec.arabdesigner.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Inform the listener whenever the Drawable of this ImageView changes.
 */
public class CallbackImageView extends ImageView {
  /**
   * Only one listener is held; setting another replaces it, and passing null turns notifications
   * off.
   */
  private OnImageChangedListener changeListener;

  public CallbackImageView(Context context) {
    super(context);
  }

  public CallbackImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CallbackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public interface OnImageChangedListener {
    public abstract void onImageChanged();
  }

  public void setOnImageChangedListener(OnImageChangedListener listener) {
    changeListener = listener;
  }

  @Override
  protected void onMeasure(int measuredWidth, int measuredHeight) {
    super.onMeasure(measuredWidth, measuredHeight);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (changeListener != null) changeListener.onImageChanged();
  }

  /**
   * Memory and disk caches are both skipped, so a file rewritten at the same path is shown fresh,
   * and dontAnimate drops the transition when the result is applied.
   */
  public void setImagePath(String path) {
    Glide.with(getContext())
        .load(path)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .dontAnimate()
        .into(this);
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    if (changeListener != null) changeListener.onImageChanged();
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    if (changeListener != null) changeListener.onImageChanged();
  }
}
