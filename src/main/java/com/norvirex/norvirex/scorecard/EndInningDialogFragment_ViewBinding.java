/*
 * Connects the inflated layout to EndInningDialogFragment: it fills the fragment's view fields and
 * sends clicks on the four option cards to the matching handler methods. unbind reverses this by
 * clearing those fields and listeners, and it may run only once.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class EndInningDialogFragment_ViewBinding implements Unbinder {
  public EndInningDialogFragment target;

  /**
   * Separate references to the card views keep them reachable in unbind after the fragment's own
   * fields have been cleared.
   */
  public View allOutView;
  public View endDecView;
  public View penaltyView;
  public View otherView;

  public EndInningDialogFragment_ViewBinding(final EndInningDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view has another type, so any layout change must
    // keep every id bound here.
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvInfoMsg = Utils.findRequiredViewAsType(source, R.id.tvInfoMsg, "field 'tvInfoMsg'", TextView.class);
    View view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewAllOut, "field 'viewAllOut' and method 'viewAllOut'");
    target.viewAllOut = view;
    allOutView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap selects a card once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAllOut(p0);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewEndDec, "field 'viewEndDec' and method 'viewEndDec'");
    target.viewEndDec = view;
    endDecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewEndDec(p0);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewPenalty, "field 'viewPenalty' and method 'viewPenalty'");
    target.viewPenalty = view;
    penaltyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewPenalty(p0);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewOther, "field 'viewOther' and method 'viewOther'");
    target.viewOther = view;
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOther(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvHint, "field 'tvHint'", TextView.class);
    target.edtReason = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtReason, "field 'edtReason'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, com.facebook.R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    EndInningDialogFragment target = this.target;
    // Clearing target first makes a second call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnCancel = null;
    target.tvTitle = null;
    target.tvInfoMsg = null;
    target.viewAllOut = null;
    target.viewEndDec = null;
    target.viewPenalty = null;
    target.viewOther = null;
    target.tvHint = null;
    target.edtReason = null;
    target.scrollView = null;

    // Removing the listeners stops their anonymous classes from keeping the fragment reachable
    // through the views.
    allOutView.setOnClickListener(null);
    allOutView = null;
    endDecView.setOnClickListener(null);
    endDecView = null;
    penaltyView.setOnClickListener(null);
    penaltyView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
