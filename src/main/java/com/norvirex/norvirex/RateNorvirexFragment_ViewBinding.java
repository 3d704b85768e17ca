/*
 * Connects RateNorvirexFragment's annotated fields to views in the inflated dialog layout passed
 * as source. The constructor fills the two buttons, the message box and both grids. unbind nulls
 * them and clears the target.
 */
package com.norvirex.norvirex;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;

public class RateNorvirexFragment_ViewBinding implements Unbinder {
  public RateNorvirexFragment target;

  @UiThread
  public RateNorvirexFragment_ViewBinding(RateNorvirexFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the custom Button, EditText or
    // RecyclerView class named.
    target.btnCancel = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnNegative, "field 'btnCancel'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnPositive, "field 'btnOk'", Button.class);
    target.edtMsg = Utils.findRequiredViewAsType(source, R.id.edtMsg, "field 'edtMsg'", EditText.class);
    target.recycleRatting1 = Utils.findRequiredViewAsType(source, R.id.recycleRatting1, "field 'recycleRatting1'", RecyclerView.class);
    target.recycleRatting2 = Utils.findRequiredViewAsType(source, R.id.recycleRatting2, "field 'recycleRatting2'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RateNorvirexFragment target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnOk = null;
    target.edtMsg = null;
    target.recycleRatting1 = null;
    target.recycleRatting2 = null;
  }
}
