/*
 * Binds the view fields of a PhotoEditActivity to views found by id under a source view, and
 * clears them again on unbind. The constructor looks up each of the twelve fields with
 * ButterKnife's Utils, which throws when an id has no view, so a layout without any one of them
 * fails at bind time rather than later. The binding keeps the activity until unbind() runs. A
 * second unbind() throws instead of doing nothing.
 */
package com.norvatec.arabdesigner.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.widgets.ColorPickerView;
import com.norvatec.arabdesigner.widgets.WorkSpace;

public class PhotoEditActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind(); null here marks the bindings as already cleared.
   */
  private PhotoEditActivity target;

  public PhotoEditActivity_ViewBinding(PhotoEditActivity target, View source) {
    this.target = target;

    // The indicator fields take a plain View, while the typed lookups also cast and fail if the
    // view found is not of the named class.
    target.mAddsIndicator = Utils.findRequiredView(source, R.id.adds_indicator, "field 'mAddsIndicator'");
    target.mAddsOptions = Utils.findRequiredViewAsType(source, R.id.adds_options, "field 'mAddsOptions'", LinearLayout.class);
    target.mAlignmentIndicator = Utils.findRequiredView(source, R.id.alignment_indicator, "field 'mAlignmentIndicator'");
    target.mAlignmentOptions = Utils.findRequiredViewAsType(source, R.id.alignment_options, "field 'mAlignmentOptions'", LinearLayout.class);
    target.mColorIndicator = Utils.findRequiredView(source, R.id.color_indicator, "field 'mColorIndicator'");
    target.mColorOptions = Utils.findRequiredViewAsType(source, R.id.color_options, "field 'mColorOptions'", LinearLayout.class);
    target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'mColorPicker'", LinearLayout.class);
    target.mColorSlider = Utils.findRequiredViewAsType(source, R.id.color_slider, "field 'mColorSlider'", ColorPickerView.class);
    target.mWorkSpace = Utils.findRequiredViewAsType(source, R.id.workspace, "field 'mWorkSpace'", WorkSpace.class);
    target.mWriteIndicator = Utils.findRequiredView(source, R.id.write_indicator, "field 'mWriteIndicator'");
    target.mWritingOptions = Utils.findRequiredViewAsType(source, R.id.write_options, "field 'mWritingOptions'", LinearLayout.class);
    target.mZoomOptions = Utils.findRequiredViewAsType(source, R.id.zoom_options, "field 'mZoomOptions'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field nulled before the views are cleared, so any
    // later unbind() call sees null and throws.
    PhotoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddsIndicator = null;
    target.mAddsOptions = null;
    target.mAlignmentIndicator = null;
    target.mAlignmentOptions = null;
    target.mColorIndicator = null;
    target.mColorOptions = null;
    target.mColorPicker = null;
    target.mColorSlider = null;
    target.mWorkSpace = null;
    target.mWriteIndicator = null;
    target.mWritingOptions = null;
    target.mZoomOptions = null;
  }
}
