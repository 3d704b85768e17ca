/*
 * Connects the views of the verification screen's layout to the fields of a VerificationActivity,
 * and sends clicks on five of those views to its handler methods. The constructor looks up every
 * view once, from the given root, and assigns each one into the activity. Views that also take
 * clicks are kept in this binding's own fields, so unbind can detach their listeners later. unbind
 * must run at most once: it clears the activity's view fields and the listeners, and drops the
 * reference to the activity.
 */
package com.norvirex.norvirex.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

public class VerificationActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; it is null after unbind, which is how a second unbind is
   * detected.
   */
  public VerificationActivity target;

  /**
   * This and the other view fields below are kept apart from the activity's fields, so each
   * listener can still be removed in unbind after the activity's field is nulled.
   */
  public View viewBtnVerifyOtp;

  public View viewBtnResend;

  public View viewBtnLoginViaOTP;

  public View viewBtnLater;

  public View viewIvBack;

  public VerificationActivity_ViewBinding(final VerificationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from source
    // or the view has the wrong type, so a layout change shows up here rather than as a later
    // null.
    target.ilayoutEnterCode = Utils.findRequiredViewAsType(source, R.id.ilCode, "field 'ilayoutEnterCode'", TextInputLayout.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvSmsAcknoledge = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvSmsAcknoledge, "field 'tvSmsAcknoledge'", TextView.class);
    target.tvActivationCode = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvActivationCode, "field 'tvActivationCode'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
    // The raw view is fetched first so the same instance can be cast into the activity field,
    // remembered for unbind and given the click listener.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btnVerifyOtp, "field 'btnVerifyOtp' and method 'btnVerifyOtp'");
    target.btnVerifyOtp = Utils.castView(view, com.norvirex.norvirex.R.id.btnVerifyOtp, "field 'btnVerifyOtp'", Button.class);
    viewBtnVerifyOtp = view;
    // DebouncingOnClickListener drops taps that follow the first one too quickly, so a double tap
    // does not run btnVerifyOtp twice; the other four click bindings below work the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnVerifyOtp(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnResend, "field 'btnResend' and method 'btnResend'");
    target.btnResend = Utils.castView(view, R.id.btnResend, "field 'btnResend'", TextView.class);
    viewBtnResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnResend(v);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btnLoginViaOTP, "field 'btnLoginViaOTP' and method 'btnLoginViaOTP'");
    target.btnLoginViaOTP = Utils.castView(view, com.norvirex.norvirex.R.id.btnLoginViaOTP, "field 'btnLoginViaOTP'", Button.class);
    viewBtnLoginViaOTP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLoginViaOTP(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLater, "field 'btnLater' and method 'btnLater'");
    target.btnLater = Utils.castView(view, R.id.btnLater, "field 'btnLater'", Button.class);
    viewBtnLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLater(v);
      }
    });
    target.layOr = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layOr, "field 'layOr'", LinearLayout.class);
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.GifImageView, "field 'gifImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ivBack(v);
      }
    });
    // Unlike the other ids, this one is taken from com.facebook.R, and the lookup succeeds only if
    // that id is the one used in the inflated layout.
    target.scrollView = Utils.findRequiredViewAsType(source, com.facebook.R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    VerificationActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.ilayoutEnterCode = null;
    target.etCode = null;
    target.tvPhoneNumber = null;
    target.tvSmsAcknoledge = null;
    target.tvActivationCode = null;
    target.tvTimer = null;
    target.btnVerifyOtp = null;
    target.btnResend = null;
    target.btnLoginViaOTP = null;
    target.btnLater = null;
    target.layOr = null;
    target.layoutNoInternet = null;
    target.gifImageView = null;
    target.ivBack = null;
    target.scrollView = null;

    // Listeners are removed through the saved views because the activity's fields were already
    // nulled; this also drops the anonymous listeners' hold on target.
    viewBtnVerifyOtp.setOnClickListener(null);
    viewBtnVerifyOtp = null;
    viewBtnResend.setOnClickListener(null);
    viewBtnResend = null;
    viewBtnLoginViaOTP.setOnClickListener(null);
    viewBtnLoginViaOTP = null;
    viewBtnLater.setOnClickListener(null);
    viewBtnLater = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
