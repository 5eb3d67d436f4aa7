/*
 * Connects RateDialog's close button and its three option rows to views from the dialog's layout.
 * unbind() nulls each of those fields again.
 */
package com.norvatec.arabdesigner.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.arabdesigner.R;

public class RateDialog_ViewBinding implements Unbinder {
  private RateDialog target;

  /**
   * Each field is filled with a checked lookup that throws if the id is missing from source or the
   * view has a different type; the string names the field in that error.
   */
  public RateDialog_ViewBinding(RateDialog target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageButton.class);
    target.mOurApps = Utils.findRequiredViewAsType(source, R.id.our_apps, "field 'mOurApps'", LinearLayout.class);
    target.mRateApp = Utils.findRequiredViewAsType(source, R.id.rate_app, "field 'mRateApp'", LinearLayout.class);
    target.mShareApp = Utils.findRequiredViewAsType(source, R.id.share_app, "field 'mShareApp'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RateDialog target = this.target;
    // Guards against a second unbind, because target is cleared below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four view fields are reset to null, so any use after unbind sees null.
    target.mClose = null;
    target.mOurApps = null;
    target.mRateApp = null;
    target.mShareApp = null;
  }
}
