/*
 * Binds StickersDialog's grid field to the GridView in its layout and clears it again on unbind().
 */
package com.norvatec.arabdesigner.dialog;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.arabdesigner.R;

public class StickersDialog_ViewBinding implements Unbinder {
  private StickersDialog target;

  /**
   * The lookup throws if grid_view is missing from source or is not a GridView.
   */
  public StickersDialog_ViewBinding(StickersDialog target, View source) {
    this.target = target;

    target.mStickersGrid = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mStickersGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    StickersDialog target = this.target;
    // Calling unbind a second time throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStickersGrid = null;
  }
}
