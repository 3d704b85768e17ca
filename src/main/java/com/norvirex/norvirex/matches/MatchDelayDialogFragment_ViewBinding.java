/*
 * Attaches the views of the match-delay dialog's layout to the matching fields of a
 * MatchDelayDialogFragment and later detaches them. The constructor runs once per inflated view
 * tree, looking up each view by id inside source, and unbind nulls the same fields so the fragment
 * stops holding views that are no longer shown.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class MatchDelayDialogFragment_ViewBinding implements Unbinder {
  public MatchDelayDialogFragment target;

  /**
   * Each ButterKnife lookup throws if its id is missing from source or the view is not of the
   * requested class, so the layout must contain all nine views. Ids come from two different R
   * classes, and each must resolve to a view in the same inflated tree.
   */
  public MatchDelayDialogFragment_ViewBinding(MatchDelayDialogFragment target, View source) {
    this.target = target;

    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.rbWetOutField = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rbWetOutField, "field 'rbWetOutField'", RadioButton.class);
    target.rbRain = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rbRain, "field 'rbRain'", RadioButton.class);
    target.rbBadLight = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rbBadLight, "field 'rbBadLight'", RadioButton.class);
    target.rbWicketNotReady = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rbWicketNotReady, "field 'rbWicketNotReady'", RadioButton.class);
    target.rbOther = Utils.findRequiredViewAsType(source, R.id.rbOther, "field 'rbOther'", RadioButton.class);
    target.edtDesc = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtDesc, "field 'edtDesc'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a second unbind call
    // finds null and throws instead of silently nulling fields twice.
    MatchDelayDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnCancel = null;
    target.radioGroup = null;
    target.rbWetOutField = null;
    target.rbRain = null;
    target.rbBadLight = null;
    target.rbWicketNotReady = null;
    target.rbOther = null;
    target.edtDesc = null;
  }
}
