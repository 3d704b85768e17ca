/*
 * Fills BattingStyleFragment's six view fields from the dialog view, wires the two hand cards'
 * clicks to viewLeftHand and viewRightHand, and undoes all of it on unbind. The card views are
 * also kept in this object's own fields, so unbind can remove their listeners after the fragment's
 * fields are nulled.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class BattingStyleFragment_ViewBinding implements Unbinder {
  private BattingStyleFragment target;

  private View viewLeftHandView;

  private View viewRightHandView;

  public BattingStyleFragment_ViewBinding(final BattingStyleFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its message, when the id is missing from
    // source or the view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    // The description names both the field and the click method, since this one view serves both
    // and the message has to cover either.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewLeftHand, "field 'viewLeftHand' and method 'viewLeftHand'");
    target.viewLeftHand = view;
    viewLeftHandView = view;
    // ButterKnife's debouncing listener lets one click through and ignores further clicks until
    // the main thread has run again, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked card is passed on, and viewLeftHand highlights it, so it must be the same
        // view as target.viewLeftHand.
        target.viewLeftHand(p0);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewRightHand, "field 'viewRightHand' and method 'viewRightHand'");
    target.viewRightHand = view;
    viewRightHandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewRightHand(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BattingStyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // unbind works once: target is nulled here, so a second call throws.
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.viewLeftHand = null;
    target.viewRightHand = null;

    // The listeners are removed so the card views no longer hold the fragment through their click
    // callbacks.
    viewLeftHandView.setOnClickListener(null);
    viewLeftHandView = null;
    viewRightHandView.setOnClickListener(null);
    viewRightHandView = null;
  }
}
