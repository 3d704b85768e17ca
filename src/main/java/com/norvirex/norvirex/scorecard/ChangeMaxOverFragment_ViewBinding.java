/*
 * Looks up the dialog's spinner, its two buttons and its two message views by id under the
 * inflated root, and assigns them to the fragment's fields; unbind clears those fields once. Each
 * lookup throws if its id is missing or the view has another type. The ids come from two resource
 * classes, so both classes must define them.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;

public class ChangeMaxOverFragment_ViewBinding implements Unbinder {
  public ChangeMaxOverFragment target;

  public ChangeMaxOverFragment_ViewBinding(ChangeMaxOverFragment target, View source) {
    this.target = target;

    target.spOverPicker = Utils.findRequiredViewAsType(source, R.id.spOverPicker, "field 'spOverPicker'", Spinner.class);
    target.btnOk = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tvMessage1, "field 'tvMessage1'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeMaxOverFragment target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spOverPicker = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.tvMessage = null;
    target.tvMessage1 = null;
  }
}
