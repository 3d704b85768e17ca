/*
 * Connects the fragment's view fields to the views in an inflated layout and releases them again.
 * The constructor looks up each id in the given root, casts the view to the field's type, and
 * throws if a view is missing or has a different type. unbind then nulls every field and the
 * stored target so the views can be freed. The constructor must run first, and unbind may run at
 * most once per binding.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

public class AddOrSearchPlayerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  public AddOrSearchPlayerFragment target;

  @UiThread
  public AddOrSearchPlayerFragment_ViewBinding(AddOrSearchPlayerFragment target, View source) {
    this.target = target;

    // Some ids come from this module's R and some from com.norvirex.norvirex.R. Each must
    // match the id used in the fragment's @BindView.
    target.btnScanCode = Utils.findRequiredViewAsType(source, R.id.btnScanCode, "field 'btnScanCode'", com.norvirex.android.view.Button.class);
    target.imgVPlayerProfilePicture = Utils.findRequiredViewAsType(source, R.id.imgVPlayerProfilePicture, "field 'imgVPlayerProfilePicture'", CircleImageView.class);
    target.layoutAddNewplayer = Utils.findRequiredViewAsType(source, R.id.layoutAddNewplayer, "field 'layoutAddNewplayer'", LinearLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layoutSearch, "field 'layoutSearch'", LinearLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etSearchName, "field 'etName'", EditText.class);
    target.etSearchPlayerName = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'etSearchPlayerName'", EditText.class);
    target.tvCountryCodePicker = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvCountryCodePicker, "field 'tvCountryCodePicker'", TextView.class);
    target.ilName = Utils.findRequiredViewAsType(source, R.id.ilName, "field 'ilName'", TextInputLayout.class);
    target.tvWeWillSearchTeam = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvWeWillSearchTeam, "field 'tvWeWillSearchTeam'", TextView.class);
    target.tvWeWillSendSms = Utils.findRequiredViewAsType(source, R.id.tvWeWillSendSms, "field 'tvWeWillSendSms'", TextView.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", EditText.class);
    target.ilPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ilPhoneNumber, "field 'ilPhoneNumber'", TextInputLayout.class);
    target.txt_why_phone = Utils.findRequiredViewAsType(source, R.id.txt_why_phone, "field 'txt_why_phone'", com.norvirex.android.view.Button.class);
    target.tvNoteScanCode = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvNoteScanCode, "field 'tvNoteScanCode'", TextView.class);
    target.lnrOrPart = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrOrPart, "field 'lnrOrPart'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrSearchPlayerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is cleared, so the fragment must not touch these views after
    // unbind.
    target.btnScanCode = null;
    target.imgVPlayerProfilePicture = null;
    target.layoutAddNewplayer = null;
    target.layoutSearch = null;
    target.etName = null;
    target.etSearchPlayerName = null;
    target.tvCountryCodePicker = null;
    target.ilName = null;
    target.tvWeWillSearchTeam = null;
    target.tvWeWillSendSms = null;
    target.etPhoneNumber = null;
    target.ilPhoneNumber = null;
    target.txt_why_phone = null;
    target.tvNoteScanCode = null;
    target.lnrOrPart = null;
  }
}
