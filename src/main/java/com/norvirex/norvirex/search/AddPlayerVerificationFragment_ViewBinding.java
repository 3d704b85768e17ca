/*
 * Fills the verification dialog's view fields from the inflated layout and empties them again. The
 * constructor finds each of the fifteen views by id, checking the type where one is given, and
 * throws if an id is missing from the layout. It sets no click listeners, so the dialog wires its
 * buttons itself in onCreateDialog. unbind nulls every field once, and a second call throws.
 */
package com.norvirex.norvirex.search;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

public class AddPlayerVerificationFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind clears it, which keeps the fragment reachable from this
   * binding.
   */
  public AddPlayerVerificationFragment target;

  public AddPlayerVerificationFragment_ViewBinding(AddPlayerVerificationFragment target,
      View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the view is missing or
    // has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvPlayerName = Utils.findRequiredViewAsType(source, R.id.tvPlayerName, "field 'tvPlayerName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.ilCode = Utils.findRequiredViewAsType(source, R.id.ilCode, "field 'ilCode'", TextInputLayout.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    // The pin view is looked up without a type check and stored as a plain View.
    target.raw_pin_view = Utils.findRequiredView(source, R.id.raw_pin_view, "field 'raw_pin_view'");
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btnVerify, "field 'btnVerify'", Button.class);
    target.btnDontHaveOtpLeft = Utils.findRequiredViewAsType(source, R.id.btnDontHaveOtpLeft, "field 'btnDontHaveOtpLeft'", Button.class);
    target.btnDontHaveOtpCenter = Utils.findRequiredViewAsType(source, R.id.btnDontHaveOtpCenter, "field 'btnDontHaveOtpCenter'", Button.class);
    target.btnResendCode = Utils.findRequiredViewAsType(source, R.id.btnResendCode, "field 'btnResendCode'", Button.class);
    target.imgPlayer = Utils.findRequiredViewAsType(source, R.id.imgPlayer, "field 'imgPlayer'", CircleImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    // The email input layout and field use ids from the other R class, and both must exist in the
    // inflated layout.
    target.ilEmail = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilEmail, "field 'ilEmail'", TextInputLayout.class);
    target.etEmail = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.etEmail, "field 'etEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment in reach so its fields can still be cleared after
    // this.target is nulled.
    AddPlayerVerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind call hit the check above.
    this.target = null;

    // Dropping every view reference stops the fragment from holding on to a layout that is no
    // longer shown.
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvPlayerName = null;
    target.tvNumber = null;
    target.ilCode = null;
    target.etCode = null;
    target.raw_pin_view = null;
    target.btnVerify = null;
    target.btnDontHaveOtpLeft = null;
    target.btnDontHaveOtpCenter = null;
    target.btnResendCode = null;
    target.imgPlayer = null;
    target.ivClose = null;
    target.ilEmail = null;
    target.etEmail = null;
  }
}
