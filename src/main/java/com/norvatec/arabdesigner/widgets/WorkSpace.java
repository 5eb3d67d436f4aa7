/*
 * Hosts an editing canvas that stacks a base image, an overlay image and user-added stickers in
 * one FrameLayout. loadBaseImage fetches the base picture through Glide and waits until this view
 * has a measured size. It then scales the picture to fit and resizes both the base view and this
 * view to the result; stickers are refused until that first load completes. Stickers report
 * selection, deletion and double taps back here, and the single focusedSticker field is kept in
 * step, with each change forwarded to the selection listener. A finger lift on this view or on any
 * ancestor clears focus, and so does saving, before the whole view is captured.
 */
package com.norvatec.arabdesigner.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvatec.arabdesigner.utils.FileUtils;
import com.norvatec.arabdesigner.utils.Logger;
import com.norvatec.arabdesigner.widgets.sticker.ImageSticker;
import com.norvatec.arabdesigner.widgets.sticker.Sticker;
import com.norvatec.arabdesigner.widgets.sticker.TextSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkSpace extends FrameLayout implements View.OnTouchListener, Sticker.StickerListener {
  /**
   * This listener is notified when a sticker is edited. Allows the controller to display UI for
   * further customizing of the selected sticker.
   */
  public interface OnStickerSelectionListener {
    /**
     * Notifies that a selected asset has changed. Sticker will be null if the selection was
     * cleared.
     */
    public void onStickerFocusChanged(Sticker oldSticker, Sticker newSticker);

    /**
     * Notifies that the given sticker should be edited.
     */
    public void onStickerEdit(Sticker sticker);
  }

  //list of current stickers
  private List<Sticker> stickers = new ArrayList<>();
  //the focused sticker, one sticker can have focus at the same time
  private Sticker focusedSticker;
  /**
   * Added at child index 0, so it is drawn beneath everything else.
   */
  private ImageView baseImage;
  /**
   * Sits at index 1 and matches this view's size, so it draws over the base image and under
   * stickers appended later; being disabled and not clickable, it leaves touches to the workspace.
   */
  ImageView backgroundView;
  /**
   * May be null, in which case focus changes and edit requests are dropped.
   */
  OnStickerSelectionListener stickerListener;
  /**
   * Stays false until a base image has been applied, and addSticker ignores every sticker while it
   * is false.
   */
  private boolean canAddStickers;

  public WorkSpace(Context context) {
    super(context);
    initViews();
  }

  public WorkSpace(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public WorkSpace(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Fits the bitmap inside the wanted box, keeping its aspect ratio by using the smaller of the
   * two ratios. For example, a 2000x1000 bitmap in a 1080x1500 box gives ratios 0.54 and 1.5, so
   * the result is 1080x540; smaller bitmaps are enlarged the same way. A non-positive target size,
   * or any Throwable while scaling, returns the input unchanged.
   */
  private static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
    if (bitmap == null) {
      return null;
    }
    if (wantedHeight <= 0 || wantedWidth <= 0) {
      return bitmap;
    }
    try {
      float width = bitmap.getWidth();
      float height = bitmap.getHeight();

      float widthRatio = wantedWidth / width;
      float heightRatio = wantedHeight / height;
      float scale = Math.min(widthRatio, heightRatio);

      int resultWidth = (int) (scale * width);
      int resultHeight = (int) (scale * height);
      Logger.logInfo("DImeadfd::", resultWidth + ", " + resultHeight);
      return Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight, true);
    } catch (Throwable e) {
      e.printStackTrace();
      return bitmap;
    }
  }

  /**
   * A BitmapDrawable that holds a bitmap returns that same bitmap object; any other drawable is
   * drawn onto a new ARGB_8888 bitmap of its intrinsic size.
   */
  public static Bitmap toBitmap(final Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      if (bitmapDrawable.getBitmap() != null) {
        return bitmapDrawable.getBitmap();
      }
    }

    final Bitmap bitmap;
    if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
      bitmap = Bitmap.createBitmap(1, 1,
          Bitmap.Config.ARGB_8888); // 1x1 pixel bitmap for drawables without intrinsic size
    } else {
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
          drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    }

    final Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * This view listens to new base images, it scales the base image to the best size according to
   * the current views dimensions
   */
  private void onImageLoaded(final GlideDrawable drawable) {
    // Glide can finish before the first layout, while the measured size is still 0, and
    // scaleBitmap would then leave the picture unfitted. The work is therefore reposted to the
    // message queue until measurement has happened.
    if (getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0) {
      // not measured yet, try again later
      post(new Runnable() {
        @Override public void run() {
          onImageLoaded(drawable);
        }
      });
      return;
    } else {
      canAddStickers = true;
      Logger.logInfo("DImeadfd::", drawable.getIntrinsicWidth()
          + ", "
          + drawable.getIntrinsicHeight()
          + ", "
          + getMeasuredWidth()
          + ", "
          + getMeasuredHeight());
      Bitmap bitmap = scaleBitmap(toBitmap(drawable), getMeasuredWidth(), getMeasuredHeight());
      baseImage.setImageBitmap(bitmap);
      // Runs after setImageBitmap because it reads its sizes from the drawable just set.
      updateBaseImageSize();
    }
  }

  /**
   * Child order fixes the stacking: base image first, overlay second, and stickers appended after.
   * The initial focus reset notifies no one, because no listener can be registered during
   * construction.
   */
  private void initViews() {
    baseImage = new ImageView(getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    addView(baseImage, 0, params); //base image always has zIndex 0

    backgroundView = new ImageView(getContext());
    LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    addView(backgroundView, 1, layoutParams); //background image always has zIndex 1
    backgroundView.setFocusableInTouchMode(false);
    backgroundView.setEnabled(false);
    backgroundView.setClickable(false);
    setOnTouchListener(this);
    setCurrentFocusSticker(null);
  }

  /**
   * Gives both the base image view and this workspace the drawable's intrinsic size, so the
   * workspace is laid out at the scaled picture's size.
   */
  private void updateBaseImageSize() {
    if (baseImage == null) {
      return;
    }
    Drawable drawable = baseImage.getDrawable();
    ViewGroup.LayoutParams params = baseImage.getLayoutParams();
    Logger.logInfo("DIMENS:pHOTO:",
        baseImage.getMeasuredWidth() + "X" + baseImage.getMeasuredHeight());

    if (drawable != null) {
      Logger.logInfo("DIMENS::", drawable.getIntrinsicWidth() + "X" + drawable.getIntrinsicHeight());
      //size the image view to the drawable
      params.width = drawable.getIntrinsicWidth();
      params.height = drawable.getIntrinsicHeight();
      //update self dimens
      ViewGroup.LayoutParams selfParams = getLayoutParams();
      // This is null while the view has no layout params from a parent, and then only the base
      // image's params change.
      if (selfParams != null) {
        selfParams.width = drawable.getIntrinsicWidth();
        selfParams.height = drawable.getIntrinsicHeight();
        setLayoutParams(selfParams);
      }
    }
  }

  /**
   * Null stickers, and stickers offered before the first base image, are dropped silently. An
   * accepted sticker is wired to report back here, appended above all existing children and
   * tracked in stickers. It is also put straight into edit mode without becoming the focused
   * sticker.
   */
  private void addSticker(Sticker sticker) {
    if (sticker != null && canAddStickers) {
      sticker.setOnStickerOperationListener(this);
      ViewGroup.LayoutParams layoutParams = sticker.getLayoutParams();
      addView(sticker, layoutParams);
      stickers.add(sticker);
      sticker.setIsInEditMode(true);
    }
  }

  @Override protected LayoutParams generateDefaultLayoutParams() {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    return params;
  }

  /**
   * Changes the focused sticker and notifies the listener. Passing null to `sticker` will clear
   * the current focused sticker
   */
  private void setCurrentFocusSticker(Sticker sticker) {
    Sticker oldSticker = focusedSticker;
    this.focusedSticker = sticker;
    if (stickerListener != null) {
      stickerListener.onStickerFocusChanged(oldSticker, sticker);
    }
  }

  /**
   * Calling this method will do two things. first, remove focus from any focused sticker, second,
   * will call {@link #setCurrentFocusSticker(Sticker)} with a null objects
   */
  public void clearStickerFocus() {
    for (int i = 0; i < stickers.size(); i++) {
      Sticker sticker = stickers.get(i);
      if (sticker != null) {
        sticker.setIsInEditMode(false);
      }
    }
    setCurrentFocusSticker(null);
  }

  public void addBitmapSticker(Bitmap bitmap) {
    ImageSticker sticker = new ImageSticker(getContext());
    sticker.setImageBitmap(bitmap);
    addSticker(sticker);
  }

  /**
   * Replays the current focus to the new listener right away as (null, focused), so it starts in
   * sync even when focus was set earlier.
   */
  public void setStickerListener(OnStickerSelectionListener stickerListener) {
    this.stickerListener = stickerListener;
    if (this.stickerListener != null) {
      this.stickerListener.onStickerFocusChanged(null, this.focusedSticker);
    }
  }

  @Override
  public void onStickerSelected(Sticker sticker) {
    //update the rest of others stickers
    for (int i = 0; i < stickers.size(); i++) {
      Sticker s = stickers.get(i);
      if (s != null) {
        if (sticker != s) {
          s.setIsInEditMode(false);
        }
      }
    }
    setCurrentFocusSticker(sticker);
  }

  public void loadBackground(String path) {
    // A null or empty path clears the overlay, and anything else is parsed as a Uri and loaded
    // with Glide's default caching.
    if (TextUtils.isEmpty(path)) {
      backgroundView.setImageBitmap(null);
    } else {
      Glide.with(getContext())
          .load(Uri.parse(path))
          .into(backgroundView);
    }
  }

  public boolean saveBitmapToFile(File file) {
    // Clearing focus takes every sticker out of edit mode before capture; it runs, and notifies
    // the listener, even when file is null.
    clearStickerFocus();
    if (file != null) {
      Bitmap bitmap = getBitmap();
      if (FileUtils.saveBitmap(bitmap, file)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onStickerDeleteRequested(Sticker sticker) {
    if (sticker != null) {
      removeView(sticker);
      // Only the first entry with the same identity is removed, and the sticker is detached from
      // the view whether or not the list held it.
      for (Iterator<Sticker> iterator = stickers.iterator(); iterator.hasNext(); ) {
        Sticker next = iterator.next();
        if (next != null && next == sticker) {
          iterator.remove();
          break;
        }
      }
      if (focusedSticker == sticker) {
        setCurrentFocusSticker(null);
      }
    }
  }

  /**
   * The result goes to a custom target rather than straight into baseImage, so onImageLoaded can
   * wait for measurement, fit the picture and resize the layout.
   */
  public void loadBaseImage(String assetPath) {
    if (baseImage != null) {
      Glide.with(getContext()).load(assetPath)
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .dontAnimate()
          .into(new SimpleTarget<GlideDrawable>() {
            @Override public void onResourceReady(GlideDrawable resource,
                GlideAnimation<? super GlideDrawable> transition) {
              onImageLoaded(resource);
            }
          });
    }
  }

  @Override
  public void onStickerDoubleTapped(Sticker sticker) {
    if (stickerListener != null) {
      stickerListener.onStickerEdit(sticker);
    }
  }

  public void addTextSticker(String text) {
    // Null, empty and whitespace-only text is ignored, while any other text is kept as given,
    // including its surrounding spaces.
    if (text != null && !TextUtils.isEmpty(text.trim())) {
      TextSticker sticker = new TextSticker(getContext());
      sticker.setText(text);
      addSticker(sticker);
    }
  }

  /**
   * Renders the whole view, including the base, overlay and stickers, through the drawing cache.
   * The cache bitmap is copied before destroyDrawingCache releases it, and null is returned when
   * no cache could be built.
   */
  public Bitmap getBitmap() {
    this.setDrawingCacheEnabled(true);
    this.buildDrawingCache();
    Bitmap bitmap = this.getDrawingCache();
    if (bitmap != null) {
      bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
    this.destroyDrawingCache();
    return bitmap;
  }

  public Sticker getCurrentFocusSticker() {
    return focusedSticker;
  }

  /**
   * Installs this workspace as the touch listener of every ancestor View, replacing each one's
   * listener, so a finger lift anywhere in that chain clears sticker focus; the walk stops at the
   * first parent that is not a View.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewParent parent = getParent();
    while (parent != null) {
      if (parent instanceof View) {
        View v = (View) parent;
        v.setOnTouchListener(this);
        parent = v.getParent();
      } else {
        break;
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only an unmasked ACTION_UP counts, and every event is consumed by returning true, including
    // events on ancestors that route here.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        clearStickerFocus();
        break;
    }
    return true;
  }
}
