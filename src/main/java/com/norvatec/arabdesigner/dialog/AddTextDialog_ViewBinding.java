/*
 * Connects AddTextDialog's three annotated fields to views from the dialog's layout. unbind() then
 * clears those fields.
 */
package com.norvatec.arabdesigner.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.arabdesigner.R;

public class AddTextDialog_ViewBinding implements Unbinder {
  private AddTextDialog target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested class,
   * so a layout mismatch fails at bind time rather than on first use.
   */
  public AddTextDialog_ViewBinding(AddTextDialog target, View source) {
    this.target = target;

    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mBtnCancel'", FrameLayout.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.icon_confirm, "field 'mBtnConfirm'", FrameLayout.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.textInputField, "field 'mInput'", EditText.class);
  }

  @Override
  public void unbind() {
    AddTextDialog target = this.target;
    // A second unbind is rejected, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnCancel = null;
    target.mBtnConfirm = null;
    target.mInput = null;
  }
}
