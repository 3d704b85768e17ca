/*
 * Runs the PIN sign-in screen: it reads the phone number, country code and optional email from the
 * launching intent, checks a four-digit PIN typed into the inherited hidden input, and sends it to
 * the phone or the email PIN endpoint. A successful reply is stored as the current user, written
 * to the local user table and flagged in preferences. A background meta-data job is then queued
 * and the user is sent on with a cleared task. The in-flight request carries the "sign_in" tag,
 * which onStop cancels.
 */
package com.norvirex.norvirex.login;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.norvirex.norvirex.MetaDataIntentJobService;
import com.norvirex.norvirex.api.request.ResendOtpRequest;
import com.norvirex.norvirex.api.request.SigninPinRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.User;
import com.norvirex.gcc.R;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiCallManager;
import app.core.main.Analytics;
import app.booking.PinEntryView;
import app.booking.database.DbContract;
import app.logging.core.Logger2;

import retrofit2.Call;

public class SignInWithPinActivity extends PinEntryView implements View.OnClickListener {

    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(com.norvirex.norvirex.R.id.btnShowPin)
    Button btnShowPin;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(com.norvirex.norvirex.R.id.btnForgot)
    Button btnForgot;
    @BindView(R.id.layoutNoInternet)
    LinearLayout layoutNoInternet;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(com.facebook.R.id.scrollView)
    ScrollView scrollView;

    private ProgressDialog progressDialog;
    private String phoneNumber;
    private String countryCode;
    private boolean newUser;
    private String email;

    // Scrolls to the bottom while the keyboard covers part of the window, otherwise to the top
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // System bar heights are looked up by resource name; a lookup that returns 0 leaves
            // that height at 0.
            int navigationBarHeightResourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = 0;
            if (navigationBarHeightResourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(navigationBarHeightResourceId);
            }

            int statusBarHeightResourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (statusBarHeightResourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResourceId);
            }

            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Worked example: root 2000 px, status bar 60, navigation bar 120, visible frame 1820
            // gives 0, so scroll to top; a keyboard of 800 px shrinks the frame to 1020 and gives
            // 800, so scroll to bottom.
            int heightDiff = scrollView.getRootView().getHeight() - ((statusBarHeight + navigationBarHeight) + r.height());
            if (heightDiff <= 0) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            } else {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    };

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The show/hide toggle appears only once at least one character is in the hidden input,
        // and hides again when it is cleared.
        if (hiddenInput.getText().toString().length() > 0) {
            btnShowPin.setVisibility(View.VISIBLE);
        } else {
            btnShowPin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPinComplete(String pin) {
        super.onPinComplete(pin);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.norvirex.norvirex.R.id.btnShowPin:
                // The button's own label holds the toggle state: a label equal to show_pin
                // (ignoring case) means the PIN is masked now, so reveal it and flip the label.
                if (btnShowPin.getText().toString().equalsIgnoreCase(getString(com.norvirex.norvirex.R.string.show_pin))) {
                    setPinVisible(true);
                    btnShowPin.setText(getString(com.norvirex.norvirex.R.string.hide_pin));
                } else {
                    setPinVisible(false);
                    btnShowPin.setText(getString(com.norvirex.norvirex.R.string.show_pin));
                }
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnDone:
                // The keyboard is hidden before validation, so it closes whether or not the PIN
                // passes.
                AppUtils.hideKeyboard(SignInWithPinActivity.this,hiddenInput);
                if (isPinValid()) {
                    signInWithPin(hiddenInput.getText().toString());
                } else {
                    // A PIN that is not exactly four characters shows error_set_pin_msg and sends
                    // no request.
                    MarketUtilKt.showSuccessToast(this,getString(com.norvirex.norvirex.R.string.error_set_pin_msg));
                }
                break;
            case com.norvirex.norvirex.R.id.btnForgot:
                // A code goes to the number; once VerificationActivity has verified it, the reset
                // opens for the number's user. This screen stays on the back stack under it.
                ApiCallManager.call("resend_otp", NorviRex.apiService.resendOtp(AppUtils.getDeviceId(this), new ResendOtpRequest(phoneNumber, countryCode)), new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse error, BaseResponse response) {
                        if (error != null) {
                            MarketUtilKt.showSuccessToast(SignInWithPinActivity.this, error.getMessage());
                            return;
                        }
                        Intent intent = new Intent(SignInWithPinActivity.this, VerificationActivity.class);
                        intent.putExtra("phone_no", phoneNumber);
                        intent.putExtra("country_code", countryCode);
                        intent.putExtra("extra_is_reset_flow", true);
                        startActivity(intent);
                    }
                });
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance(this);
        setContentView(com.norvirex.norvirex.R.layout.activity_sign_in_pin);
        // Binding must follow setContentView; every @BindView field used below would otherwise be
        // unset.
        ButterKnife.bind(this);

        layoutNoInternet.setVisibility(View.GONE);
        btnDone.setOnClickListener(this);
        btnShowPin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
        // The accent colour is applied only when an app config exists; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid colour.
        if (NorviRex.getInstance().getAppConfig() != null) {
            btnForgot.setTextColor(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorAccent()));
        }

        // Each extra is optional; one that is missing leaves its field null, and a null or empty
        // email later selects the phone endpoint.
        if (getIntent() != null && getIntent().hasExtra("phone_no"))
            phoneNumber = getIntent().getExtras().getString("phone_no");

        if (getIntent() != null && getIntent().hasExtra("extra_email_address"))
            email = getIntent().getExtras().getString("extra_email_address");

        if (getIntent() != null && getIntent().hasExtra("country_code"))
            countryCode = getIntent().getExtras().getString("country_code");

        init();
        registerListeners();
        // The PIN starts masked, matching a btnShowPin label of show_pin.
        setPinVisible(false);

        // The IME Done action only closes the keyboard and consumes the event; submitting still
        // needs btnDone.
        hiddenInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(SignInWithPinActivity.this,hiddenInput);
                    return true;
                }
                return false;
            }
        });

        // When offline, the no-internet view is shown but the rest of the setup still runs.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(R.id.layoutNoInternet, com.norvirex.norvirex.R.id.layoutSignUp);
        }

        ivBack.setVisibility(View.VISIBLE);

        // This scroll runs one second after onCreate returns, once the layout has been through a
        // pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 1000);
        firstDigit.requestFocus();
        AppUtils.showKeyboard(SignInWithPinActivity.this, hiddenInput);
    }

    @Override
    public void onStop() {
        // Cancels the request that signInWithPin registered under the same "sign_in" tag before
        // the activity stops.
        ApiCallManager.cancelCall("sign_in");
        super.onStop();
    }

    /**
     * Wired through the generated binding, which forwards ivBack clicks here through a debouncing
     * listener.
     */
    @OnClick(R.id.ivBack)
    public void ivBack(View view) {
        finish();
    }

    private void openMainScreen() {
        Intent mainIntent;
        mainIntent = new Intent(this, AssociationMainActivity.class);
        // CLEAR_TASK with NEW_TASK removes every existing activity in the task, so Back cannot
        // return to the login screens.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
    }

    private boolean isPinValid() {
        // Only a length of exactly 4 passes; for example "123" or "12345" fails, and an empty
        // string fails the first check.
        return !AppUtils.isEmptyString(hiddenInput.getText().toString()) && (hiddenInput.getText().toString().length() == 4);
    }

    private void signInWithPin(String pin) {
        // Text for the progress dialog: the email when one was given, otherwise the phone number
        // formatted with its country code.
        String phoneNumberWithCountryCode = getString(com.norvirex.norvirex.R.string.phone_number_with_country_code, countryCode, phoneNumber);
        String displayText = !AppUtils.isEmptyString(email) ? email : phoneNumberWithCountryCode;
        ProgressDialog loadingDialog = AppUtils.showProgress(this, getString(com.norvirex.norvirex.R.string.msg_verify_phone, displayText), false);
        Call<JsonObject> call;
        // An empty email selects the phone endpoint with a three-field request; otherwise the
        // email endpoint gets a request that also carries the email.
        if (AppUtils.isEmptyString(email)) {
            SigninPinRequest signInRequest = new SigninPinRequest(phoneNumber, countryCode, pin);
            call = NorviRex.apiService.signInWithPin(AppUtils.getApiHeader(this), signInRequest);
        } else {
            SigninPinRequest signInRequest = new SigninPinRequest(phoneNumber, countryCode, pin, email);
            call = NorviRex.apiService.signInWithEmailPin(AppUtils.getApiHeader(this), signInRequest);
        }
        ApiCallManager.call("sign_in", call, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                // The dialog is dismissed before either branch, so it closes on failure as well as
                // on success.
                AppUtils.dismissProgress(loadingDialog);
                if (error != null) {
                    Logger2.logFormat("signinWithPin: %s", error);
                    MarketUtilKt.showSuccessToast(SignInWithPinActivity.this, error.getMessage());
                } else {
                    // An analytics failure is caught and printed, so it cannot stop the login
                    // steps that follow.
                    try {
                        Analytics.getInstance(SignInWithPinActivity.this).logEvent("log_in", "item_name", "OTP", "value", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NorviRex.getInstance().cancelOtpTimer();
                    Logger2.logFormat("signinWithPin: %s", response);
                    JsonObject data = (JsonObject) response.getData();
                    // The access token is copied into the user JSON, so the User built from data
                    // carries it.
                    data.addProperty("access_token", response.getAccessToken());
                    NorviRex.getInstance().saveCurrentUser((JsonObject) response.getData());
                    User userDetail = User.fromJson(data);
                    AppUtils.onLoginSuccess(SignInWithPinActivity.this);
                    // The user row is written with bulkInsert as a one-element array.
                    NorviRex.getInstance().localStore.bulkInsert(DbContract.TABLE_USER, new ContentValues[]{userDetail.getContentValue()});
                    // Records in app preferences that a PIN is set for this account.
                    SharedPrefs.getInstance(SignInWithPinActivity.this, AppConstants.APP_PREF).putBoolean("pref_is_set_pin", true);
                    syncMetaDataAndProceed();
                }
            }
        });
    }

    /**
     * The meta-data job is only enqueued; navigation follows at once, without waiting for it to
     * run.
     */
    private void syncMetaDataAndProceed() {
        MetaDataIntentJobService.enqueue(this, new Intent(this, MetaDataIntentJobService.class));
        navigateToNextScreen(progressDialog);
    }

    private void navigateToNextScreen(final ProgressDialog progressDialog) {
        AppUtils.dismissProgress(progressDialog);
        // When newUser is set, the phone number, country code and flag go to ProfileActivity;
        // otherwise the main screen opens. Both routes clear the task.
        if (newUser) {
            final Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("phone_no", phoneNumber);
            intent.putExtra("country_code", countryCode);
            intent.putExtra("new_user", newUser);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            openMainScreen();
        }
    }
}
