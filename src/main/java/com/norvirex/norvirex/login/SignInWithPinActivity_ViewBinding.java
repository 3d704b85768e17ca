/*
 * Links SignInWithPinActivity's @BindView fields to views in a source layout and routes clicks on
 * the back image to its ivBack method. unbind() reverses this once: it nulls the fields, detaches
 * the click listener and forgets the target.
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
import com.norvirex.gcc.R;

public class SignInWithPinActivity_ViewBinding implements Unbinder {
  private SignInWithPinActivity target;

  private View ivBackView;

  /**
   * Each lookup fails at once if the id is missing from the source or the view has a different
   * type.
   */
  public SignInWithPinActivity_ViewBinding(final SignInWithPinActivity target, View source) {
    this.target = target;

    View view;
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    target.btnShowPin = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnShowPin, "field 'btnShowPin'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnForgot = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnForgot, "field 'btnForgot'", Button.class);
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    // ivBack needs both a field and a click handler, so the raw view is kept for detaching the
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops clicks that arrive too close together before calling
    // target.ivBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ivBack(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, com.facebook.R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    SignInWithPinActivity target = this.target;
    // A second unbind call throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDone = null;
    target.btnShowPin = null;
    target.btnCancel = null;
    target.btnForgot = null;
    target.layoutNoInternet = null;
    target.ivBack = null;
    target.scrollView = null;

    // Detaching the listener releases the callback's hold on the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
