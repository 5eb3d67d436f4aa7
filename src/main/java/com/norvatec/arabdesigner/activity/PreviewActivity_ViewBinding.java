/*
 * Binds PreviewActivity's ad view, preview image and two button layouts by id, and routes clicks
 * on the back-to-home view to backToHome. The save and share buttons get their click listeners in
 * the activity's onCreate, not here. unbind() nulls the four fields and detaches the click
 * listener; calling it twice throws.
 */
package com.norvatec.arabdesigner.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.widgets.AutoResizeImageView;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  /**
   * Kept only so that unbind() can remove the listener set on it.
   */
  private View backToHomeView;

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", AutoResizeImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mSave'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'mShare'", LinearLayout.class);
    // The string names the bound method and appears in the error thrown when the id has no view.
    view = Utils.findRequiredView(source, R.id.ll_back_to_home, "method 'backToHome'");
    backToHomeView = view;
    // The debouncing listener ignores a click that follows another too closely, so backToHome is
    // not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backToHome(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.mPreview = null;
    target.mSave = null;
    target.mShare = null;

    // Clearing the listener drops the anonymous listener's hold on the activity, which it captured
    // as a final parameter.
    backToHomeView.setOnClickListener(null);
    backToHomeView = null;
  }
}
