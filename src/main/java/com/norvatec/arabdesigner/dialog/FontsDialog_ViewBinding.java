/*
 * Binds FontsDialog's list field to the ListView in its layout and clears that field again on
 * unbind().
 */
package com.norvatec.arabdesigner.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.arabdesigner.R;

public class FontsDialog_ViewBinding implements Unbinder {
  private FontsDialog target;

  /**
   * The lookup throws if font_list is absent from source or is not a ListView.
   */
  public FontsDialog_ViewBinding(FontsDialog target, View source) {
    this.target = target;

    target.mFontList = Utils.findRequiredViewAsType(source, R.id.font_list, "field 'mFontList'", ListView.class);
  }

  @Override
  public void unbind() {
    FontsDialog target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFontList = null;
  }
}
