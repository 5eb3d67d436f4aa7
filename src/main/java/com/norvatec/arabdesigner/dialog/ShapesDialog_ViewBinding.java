/*
 * Binds ShapesDialog's grid field to the GridView in its layout and nulls that field on unbind().
 */
package com.norvatec.arabdesigner.dialog;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.arabdesigner.R;

public class ShapesDialog_ViewBinding implements Unbinder {
  private ShapesDialog target;

  /**
   * The lookup throws if grid_view is absent from source or is not a GridView.
   */
  public ShapesDialog_ViewBinding(ShapesDialog target, View source) {
    this.target = target;

    target.mShapesGrid = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mShapesGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    ShapesDialog target = this.target;
    // A second unbind throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShapesGrid = null;
  }
}
