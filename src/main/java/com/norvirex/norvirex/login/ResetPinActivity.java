/*
 * Runs a PIN entry screen on top of the PinEntryView base, which supplies the hidden input, the
 * first digit box and the PIN visibility control used here. onCreate binds the views, attaches one
 * shared click handler and gives focus to the input. Pressing Done, or the keyboard's done action,
 * checks that the entered text has four characters and then passes it to setPin. The server reply
 * decides the outcome: an error shows a toast, while success records a preference flag and opens a
 * dialog whose button restarts into AssociationMainActivity with a cleared task.
 */
package com.norvirex.norvirex.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.android.view.Button;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.SigninPinRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.User;
import com.norvirex.gcc.R;

import app.booking.PinEntryView;
import app.booking.api.ApiCallback;
import app.booking.api.ApiCallManager;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.util.SharedPrefs;
import app.logging.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PIN entry screen that sends a new four-digit PIN for the signed-in user (the one whose number
 * VerificationActivity verified in the reset flow) and, on success, restarts into
 * AssociationMainActivity.
 */
public class ResetPinActivity extends PinEntryView implements View.OnClickListener {

  /**
   * Bound by ButterKnife.bind in onCreate, so these fields are null before that call and after
   * unbind.
   */
  @BindView(R.id.btnDone)
  public Button btnDone;
  @BindView(R.id.btnCancel)
  public Button btnCancel;
  @BindView(R.id.ivBack)
  public ImageView ivBack;
  @BindView(R.id.layoutNoInternet)
  public LinearLayout layoutNoInternet;
  @BindView(R.id.btnShowPin)
  public Button btnShowPin;
  @BindView(R.id.scrollView)
  public ScrollView scrollView;
  @BindView(R.id.btnForgot)
  public Button btnForgot;

  /**
   * Shows the show/hide PIN button only while some PIN text is entered.
   */
  @Override
  public void afterTextChanged(Editable s) {
    super.afterTextChanged(s);

    if (hiddenInput.getText().toString().length() > 0) {
      btnShowPin.setVisibility(View.VISIBLE);
    } else {
      btnShowPin.setVisibility(View.GONE);
    }
  }


  /**
   * Reached through the generated binding's debounced listener rather than through onClick below,
   * so tapping the back image closes the screen without touching the PIN.
   */
  @OnClick(R.id.ivBack)
  public void ivBack(View view) {
    finish();
  }

  @Override
  public void onPinComplete(String etPin) {
    // Only logs, so a full PIN sends nothing by itself; submission waits for Done.
    super.onPinComplete(etPin);

    Logger2.d("PIN entered");
  }

  @Override
  public void onClick(View v) {
    // Handles the four buttons registered in onCreate; any other id falls through and does
    // nothing.
    switch (v.getId()) {
      case R.id.btnDone:
        AppUtils.hideKeyboard(this, hiddenInput);
        // Input that fails the check, for example three characters, is not sent; the reset_pin_msg
        // toast appears and the screen stays open.
        if (isValidPin()) {
          setPin(hiddenInput.getText().toString());
        } else {
          ToastUtils.showSuccessToast(this, getString(R.string.reset_pin_msg));
        }
        break;
      case R.id.btnCancel:
        finish();
        break;
      case R.id.btnForgot:
        // Opens AssociationMainActivity on top of this screen and leaves the task intact, unlike
        // launchAssociationMain.
        Intent intent =
            new Intent(this, AssociationMainActivity.class);
        startActivity(intent);
        break;
      case R.id.btnShowPin:
        // The button's label serves as the toggle state. A label equal to show_pin reveals the
        // PIN, and any other label hides it, so the label and the visibility must change together.
        if (btnShowPin.getText().toString().equalsIgnoreCase(getString(R.string.show_pin))) {
          setPinVisible(true);
          btnShowPin.setText(getString(R.string.hide_pin));
        } else {
          setPinVisible(false);
          btnShowPin.setText(getString(R.string.show_pin));
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_pin);
    // Binding has to come before the lines below, which dereference the bound fields.
    ButterKnife.bind(this);
    layoutNoInternet.setVisibility(View.GONE);
    btnDone.setOnClickListener(this);
    btnCancel.setOnClickListener(this);
    btnShowPin.setOnClickListener(this);
    btnForgot.setOnClickListener(this);
    // The accent colour is applied only once an app config is loaded; Color.parseColor throws
    // IllegalArgumentException for a string it cannot read.
    if (NorviRex.getInstance().getAppConfig() != null) {
      btnForgot.setTextColor(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent()));
    }
    init();

    registerListeners();
    setPinVisible(false);

    // Sends the keyboard's done action down the same path as a tap on Done.
    hiddenInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          btnDone.performClick();
          return true;
        }
        return false;
      }
    });

    if (!AppUtils.isNetworkAvailable(this)) {
      showNoInternetLayout(R.id.layoutNoInternet, R.id.layoutSignUp);
    }
    ivBack.setVisibility(View.VISIBLE);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        //scroll down
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
      }
    }, 1000);

    // Focus goes to the first digit box, while the keyboard is opened for hiddenInput, whose text
    // is what validation and setPin read.
    firstDigit.requestFocus();
    AppUtils.showKeyboard(this,hiddenInput);
  }

  @Override
  public void onStop() {
    ApiCallManager.cancelCall("sign_in");
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Cancels the request started in setPin, using the same tag.
    ApiCallManager.cancelCall("set_pin");
    super.onDestroy();
  }

  /**
   * Clearing the task leaves AssociationMainActivity as the only activity, so back cannot return
   * to this PIN screen.
   */
  public final void launchAssociationMain() {
    Intent intent =
        new Intent(this, AssociationMainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  public final void setPin(String pin) {
    // The dialog is dismissed at the start of the callback, before either branch, so it closes on
    // both error and success.
    Dialog progressDialog = AppUtils.getProgressDialog(this, true);
    User user = NorviRex.getInstance().getCurrentUser();
    SigninPinRequest signinPinRequest = new SigninPinRequest(user.getMobile(), user.getCountryCode(), pin);
    // The request carries the verified number's user (its number and PIN); the device id and its access token authorise the call.
    ApiCallManager.call("set_pin", NorviRex.apiService.setUserPin(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken(), signinPinRequest),
        new ApiCallback() {
      @Override
      public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

        AppUtils.dismissProgressDialog(progressDialog);

        if (errorResponse != null) {
          Logger2.d("error: %s", errorResponse);
          ToastUtils.showSuccessToast(ResetPinActivity.this, errorResponse.getMessage());
        } else {
          Logger2.d("SET PIN RESPONSE: %s", baseResponse);

          // The flag is written before the body is parsed, so it stays true even if the parse
          // below fails.
          SharedPrefs.getInstance(ResetPinActivity.this, AppConstants.PREF_NAME).putBoolean("pref_is_set_pin", true);

          try {
            // getData is turned into text and re-parsed. Its message field becomes the dialog
            // body, or an empty string when the field is absent.
            JSONObject responseObj = new JSONObject(baseResponse.getData().toString());

            View.OnClickListener onClickListener = new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Only the dialog's btnAction button leads on to AssociationMainActivity.
                if (view.getId() == R.id.btnAction) {
                  goToAssociationMain(ResetPinActivity.this);

                }
              }
            };

            AppUtils.showAlertDialog(ResetPinActivity.this, getString(R.string.title_success),
                responseObj.optString("message"), "", false, 2, getString(R.string.btn_ok), "",
                onClickListener, false);
          } catch (JSONException e) {
            // A malformed body is only printed, so no dialog appears and the user stays on this
            // screen with the flag already set.
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Accepts exactly four characters: "" and "123" give false, while "1234" gives true. The
   * characters are not checked for being digits here.
   */
  public final boolean isValidPin() {
    if (AppUtils.isEmptyString(hiddenInput.getText().toString())) {
      return false;
    } else if (hiddenInput.getText().toString().length() != 4)
      return false;

    return true;
  }

  /**
   * Static bridge that the dialog listener in setPin uses to reach the instance method.
   */
  public static void goToAssociationMain(ResetPinActivity resetPinActivity) {
    resetPinActivity.launchAssociationMain();
  }
}
