/*
 * Puts the commentary screen's error panel, offline panel, retry button and two spinners into the
 * fields of a CommentaryFragment, looking each one up by id in the given root view. The
 * constructor fills the fields and unbind nulls the same fields, so unbind must follow binding and
 * may run only once.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class CommentaryFragment_ViewBinding implements Unbinder {
  public CommentaryFragment target;

  /**
   * Each lookup throws if the id is absent under source or the found view is not of the requested
   * class, so the layout must contain all six views.
   */
  public CommentaryFragment_ViewBinding(CommentaryFragment target, View source) {
    this.target = target;

    target.relError = Utils.findRequiredViewAsType(source, R.id.rel_error, "field 'relError'", RelativeLayout.class);
    target.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
    target.layNoInternet = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layNoInternet, "field 'layNoInternet'", LinearLayout.class);
    target.btnTryAgain = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnTryAgain, "field 'btnTryAgain'", Button.class);
    target.spinnerTeamName = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.spinnerTeamName, "field 'spinnerTeamName'", Spinner.class);
    target.spinnerCommentaryType = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.spinnerCommentaryType, "field 'spinnerCommentaryType'", Spinner.class);
  }

  @Override
  public void unbind() {
    CommentaryFragment target = this.target;
    // A second call finds target already cleared and fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relError = null;
    target.txt_error = null;
    target.layNoInternet = null;
    target.btnTryAgain = null;
    target.spinnerTeamName = null;
    target.spinnerCommentaryType = null;
  }
}
