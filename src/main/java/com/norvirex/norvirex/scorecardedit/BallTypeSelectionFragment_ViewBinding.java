/*
 * Links the ball-type dialog's fields and buttons to views in its inflated layout, and releases
 * them later. The constructor finds the three radio buttons by id and type, failing if one is
 * missing. It gives done and cancel debounced listeners that call btnAllBadges and btnBack. unbind
 * clears those fields and listeners, and it can run only once.
 */
package com.norvirex.norvirex.scorecardedit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.RadioButton;
import com.norvirex.gcc.R;

public class BallTypeSelectionFragment_ViewBinding implements Unbinder {
  public BallTypeSelectionFragment target;

  /**
   * The done and cancel views are kept so that unbind can remove their click listeners.
   */
  public View viewBtnDone;

  public View viewBtnCancel;

  public BallTypeSelectionFragment_ViewBinding(final BallTypeSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.rbTennis = Utils.findRequiredViewAsType(source, R.id.rbTennis, "field 'rbTennis'", RadioButton.class);
    target.rbLeather = Utils.findRequiredViewAsType(source, R.id.rbLeather, "field 'rbLeather'", RadioButton.class);
    target.rbOther = Utils.findRequiredViewAsType(source, R.id.rbOther, "field 'rbOther'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'btnAllBadges'");
    viewBtnDone = view;
    // A debounced listener ignores a second tap that arrives before the first is handled, so done
    // cannot send the type twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnAllBadges(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'btnBack'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BallTypeSelectionFragment target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbTennis = null;
    target.rbLeather = null;
    target.rbOther = null;

    // Removing the listeners breaks the link from the views back to this binding and its fragment.
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
