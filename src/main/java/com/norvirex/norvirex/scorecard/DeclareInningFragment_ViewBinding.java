/*
 * Fills and clears the six view fields of a DeclareInningFragment; ButterKnife.bind in that
 * fragment constructs this class. The constructor looks each view up by id and type in source and
 * throws if one is missing or is of another class. unbind nulls the same fields and may run only
 * once.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;

public class DeclareInningFragment_ViewBinding implements Unbinder {
  public DeclareInningFragment target;

  public DeclareInningFragment_ViewBinding(DeclareInningFragment target, View source) {
    this.target = target;

    // rbEndInning's checked state is what onClick later reads to choose 0 or 1 for declareInnings.
    target.rbEndInning = Utils.findRequiredViewAsType(source, R.id.rbEndInning, "field 'rbEndInning'", RadioButton.class);
    target.rbDeclareInning = Utils.findRequiredViewAsType(source, R.id.rbDeclareInning, "field 'rbDeclareInning'", RadioButton.class);
    target.btnNegative = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnNegative, "field 'btnNegative'", Button.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnPositive, "field 'btnPositive'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvMsg, "field 'tvMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    DeclareInningFragment target = this.target;
    // Throws on a second call because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbEndInning = null;
    target.rbDeclareInning = null;
    target.btnNegative = null;
    target.btnPositive = null;
    target.tvTitle = null;
    target.tvMsg = null;
  }
}
