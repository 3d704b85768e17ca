/*
 * Copies eleven views out of the inflated dialog layout into a TeamVerifyViaOtpFragment's fields,
 * and clears them again on unbind. ButterKnife.bind in onCreateDialog reaches this constructor, so
 * every id must be present in raw_dialog_fragment_team_otp_verify or binding fails. Some ids come
 * from com.norvirex.gcc.R and others from com.norvirex.norvirex.R.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class TeamVerifyViaOtpFragment_ViewBinding implements Unbinder {
  public TeamVerifyViaOtpFragment target;

  public TeamVerifyViaOtpFragment_ViewBinding(TeamVerifyViaOtpFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btnVerify, "field 'btnVerify'", Button.class);
    // rawPinView is a plain View field, so it is found without a type cast; the EditText inside it
    // is looked up separately by initPinView.
    target.rawPinView = Utils.findRequiredView(source, R.id.raw_pin_view, "field 'rawPinView'");
    target.btnResendCode = Utils.findRequiredViewAsType(source, R.id.btnResendCode, "field 'btnResendCode'", Button.class);
    target.layResend = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layResend, "field 'layResend'", LinearLayout.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.recyclePlayers = Utils.findRequiredViewAsType(source, R.id.recyclePlayers, "field 'recyclePlayers'", RecyclerView.class);
    target.layNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layNumber, "field 'layNumber'", LinearLayout.class);
    target.tvSelectedPlayerInfo = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvSelectedPlayerInfo, "field 'tvSelectedPlayerInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamVerifyViaOtpFragment target = this.target;
    // Clearing this.target makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.btnVerify = null;
    target.rawPinView = null;
    target.btnResendCode = null;
    target.layResend = null;
    target.tvTimer = null;
    target.ivClose = null;
    target.recyclePlayers = null;
    target.layNumber = null;
    target.tvSelectedPlayerInfo = null;
  }
}
