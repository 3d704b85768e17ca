/*
 * Fills SignUpActivity's view fields from a source layout: the country picker, the phone and email
 * inputs, the login option buttons, the call-verification and timer panels, the no-internet layout
 * and the scroll view. unbind() clears every field once and rejects any later call. No click
 * handlers are bound here, so any listeners on these views must be set by the activity itself.
 */
package com.norvirex.norvirex.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  /**
   * Every lookup is required: a missing id or a view of a different type fails binding at
   * construction, before the activity can use any field.
   */
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    target.spCountryPicker = Utils.findRequiredViewAsType(source, R.id.spCountryPicker, "field 'spCountryPicker'", AppCompatSpinner.class);
    // The short TextView here is the imported com.norvirex.android.view.TextView, so both
    // spellings in this constructor name the same class.
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tvCountryCode, "field 'tvCountryCode'", com.norvirex.android.view.TextView.class);
    target.tvTermOfService = Utils.findRequiredViewAsType(source, R.id.tvTermOfService, "field 'tvTermOfService'", TextView.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", EditText.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    // The login-option and retry controls are bound as TextView rather than Button.
    target.btnLoginWithSMS = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnLoginWithSMS, "field 'btnLoginWithSMS'", TextView.class);
    target.btnPin = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnPin, "field 'btnPin'", TextView.class);
    target.btnLater = Utils.findRequiredViewAsType(source, R.id.btnLater, "field 'btnLater'", Button.class);
    target.btnPhoneNumber = Utils.findRequiredViewAsType(source, R.id.btnPhoneNumber, "field 'btnPhoneNumber'", Button.class);
    // The scroll view id comes from the com.facebook R class, not the app's own resources.
    target.scrollView = Utils.findRequiredViewAsType(source, com.facebook.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    target.layoutSignUp = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layoutSignUp, "field 'layoutSignUp'", LinearLayout.class);
    target.lnrCallVerify = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrCallVerify, "field 'lnrCallVerify'", LinearLayout.class);
    target.lottieAnim = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lottieAnim, "field 'lottieAnim'", LottieAnimationView.class);
    target.tvCallVerifyMessage = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvCallVerifyMessage, "field 'tvCallVerifyMessage'", com.norvirex.android.view.TextView.class);
    target.tvLoginOptions = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvLoginOptions, "field 'tvLoginOptions'", com.norvirex.android.view.TextView.class);
    target.layoutPhoneNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layoutPhoneNumber, "field 'layoutPhoneNumber'", LinearLayout.class);
    // The email input layout and its EditText are bound separately, so either can be read or
    // changed on its own.
    target.ilEmail = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilEmail, "field 'ilEmail'", TextInputLayout.class);
    target.etEmail = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.etEmail, "field 'etEmail'", EditText.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", com.norvirex.android.view.TextView.class);
    target.layTimer = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTimer, "field 'layTimer'", LinearLayout.class);
    target.btnTryAgain = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnTryAgain, "field 'btnTryAgain'", TextView.class);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // The target is read into a local and the field cleared first, so only the first unbind
    // proceeds and any repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a view added to one list must also be
    // added to the other.
    target.spCountryPicker = null;
    target.tvCountryCode = null;
    target.tvTermOfService = null;
    target.etPhoneNumber = null;
    target.btnDone = null;
    target.btnLoginWithSMS = null;
    target.btnPin = null;
    target.btnLater = null;
    target.btnPhoneNumber = null;
    target.scrollView = null;
    target.layoutNoInternet = null;
    target.layoutSignUp = null;
    target.lnrCallVerify = null;
    target.lottieAnim = null;
    target.tvCallVerifyMessage = null;
    target.tvLoginOptions = null;
    target.layoutPhoneNumber = null;
    target.ilEmail = null;
    target.etEmail = null;
    target.tvTimer = null;
    target.layTimer = null;
    target.btnTryAgain = null;
  }
}
