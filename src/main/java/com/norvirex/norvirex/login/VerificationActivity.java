/*
 * OTP screen of the sign-up chain: shows the number the code went to, takes the five-digit code (typed,
 * or handed in by IncomingMessageReceiver from the SMS), verifies it with the server, stores the
 * signed-in user and goes on to ProfileActivity for a new user or home otherwise (in the change-number
 * flow it only moves the signed-in user to the new number; in the reset flow it opens ResetPinActivity
 * for the signed-in user, or for the number's user when no one is signed in). Resend is offered once the app's OTP
 * countdown, relayed by local broadcast, has run out.
 */
package com.norvirex.norvirex.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.MetaDataIntentJobService;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.api.request.ResendOtpRequest;
import com.norvirex.norvirex.api.request.VerifyOtpRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.user.EditUserProfileActivityKt;

import java.util.Locale;

import app.booking.api.ApiCallManager;
import app.booking.api.ApiCallback;
import app.util.AppUtils;

public class VerificationActivity extends BaseActivity {

    public static final int OTP_LENGTH = 5;
    private static VerificationActivity instance;

    TextInputLayout ilayoutEnterCode;
    EditText etCode;
    TextView tvPhoneNumber;
    TextView tvSmsAcknoledge;
    TextView tvActivationCode;
    TextView tvTimer;
    Button btnVerifyOtp;
    TextView btnResend;
    Button btnLoginViaOTP;
    Button btnLater;
    LinearLayout layOr;
    LinearLayout layoutNoInternet;
    ImageView gifImageView;
    ImageView ivBack;
    ScrollView scrollView;

    private String phoneNumber;
    private String countryCode;
    private boolean newUser;

    private final BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long millis = intent.getLongExtra("extra_time_stamp", 0L);
            showTimer(intent.getBooleanExtra("isFinishActivity", false), millis);
        }
    };

    public static VerificationActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
        instance = this;

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone_no");
        countryCode = intent.getStringExtra("country_code");
        newUser = intent.getBooleanExtra("new_user", false);
        tvPhoneNumber.setText(getString(R.string.phone_number_with_country_code, countryCode, phoneNumber));
        layoutNoInternet.setVisibility(View.GONE);
        btnLoginViaOTP.setVisibility(View.GONE);
        layOr.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        if (intent.hasExtra("otp_from_api_response")) setOtpCode(intent.getStringExtra("otp_from_api_response"));

        try {
            // IncomingMessageReceiver gets the code SMS once the retriever runs
            SmsRetriever.getClient(this).startSmsRetriever();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver, new IntentFilter("intent_filter_timer_data"));
        btnResend.setVisibility(View.GONE);
        NorviRex.getInstance().startOtpTimer(countryCode == null ? "" : countryCode);
    }

    /** Counting down hides resend and shows mm:ss; at the end resend appears. */
    void showTimer(boolean finished, long millis) {
        if (finished) {
            tvTimer.setVisibility(View.GONE);
            btnResend.setVisibility(View.VISIBLE);
        } else {
            long seconds = millis / 1000;
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
            btnResend.setVisibility(View.GONE);
        }
    }

    /** The code read from the SMS fills the field and is verified at once. */
    public void setOtpCode(String code) {
        if (code == null || code.isEmpty()) return;
        etCode.setText(code);
        btnVerifyOtp(btnVerifyOtp);
    }

    /** A code is exactly OTP_LENGTH digits. */
    static boolean isValidOtp(String code) {
        return code != null && code.length() == OTP_LENGTH && code.matches("\\d+");
    }

    public void btnVerifyOtp(View view) {
        String code = etCode.getText().toString().trim();
        ilayoutEnterCode.setError(null);
        if (!isValidOtp(code)) {
            ilayoutEnterCode.setError(getString(R.string.error_invalid_otp, OTP_LENGTH));
            etCode.requestFocus();
            return;
        }
        AppUtils.hideKeyboard(this, etCode);
        final android.app.Dialog dialog = AppUtils.showProgress(this, getString(R.string.msg_verify_phone, tvPhoneNumber.getText().toString()), false);
        ApiCallManager.call("verify_otp", NorviRex.apiService.verifyOtp(AppUtils.getDeviceId(this), new VerifyOtpRequest(countryCode, phoneNumber, code)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(dialog);
                if (error != null) {
                    ilayoutEnterCode.setError(error.getMessage());
                    return;
                }
                NorviRex.getInstance().cancelOtpTimer();
                if (getIntent().getBooleanExtra("extra_is_change_number_flow", false)) {
                    numberChanged();
                } else if (getIntent().getBooleanExtra("extra_is_reset_flow", false)) {
                    // the reset is for the signed-in user, or for the user whom the verified number signs in
                    if (NorviRex.getInstance().isLoggedOut()) saveUser(response, phoneNumber, countryCode, getIntent().getIntExtra("extra_country_id", 0));
                    startActivity(new Intent(VerificationActivity.this, ResetPinActivity.class));
                    finish();
                } else {
                    signedIn(VerificationActivity.this, response, phoneNumber, countryCode, getIntent().getIntExtra("extra_country_id", 0), newUser);
                }
            }
        });
    }

    /** Stores the user of a sign-in answer for this number and opens the profile (new or unnamed user) or home. */
    static void signedIn(Activity activity, BaseResponse response, String phoneNumber, String countryCode, int countryId, boolean newUser) {
        JsonObject user = saveUser(response, phoneNumber, countryCode, countryId);
        boolean noName = !user.has("name") || user.get("name").isJsonNull() || user.get("name").getAsString().isEmpty();
        Intent next;
        if (newUser || noName) {
            next = new Intent(activity, ProfileActivity.class);
            next.putExtra("phone_no", phoneNumber);
            next.putExtra("country_code", countryCode);
            next.putExtra("new_user", true);
        } else { // onboarding syncs the cities itself
            MetaDataIntentJobService.enqueue(activity, new Intent(activity, MetaDataIntentJobService.class));
            next = new Intent(activity, AssociationMainActivity.class);
        }
        next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(next);
        activity.finish();
    }

    /** Stores the user of a sign-in answer for this number as the current user. */
    static JsonObject saveUser(BaseResponse response, String phoneNumber, String countryCode, int countryId) {
        JsonObject user = response.getData() instanceof JsonObject ? (JsonObject) response.getData() : new JsonObject();
        if (response.getAccessToken() != null) user.addProperty("access_token", response.getAccessToken());
        if (!user.has("mobile")) user.addProperty("mobile", phoneNumber);
        if (!user.has("country_code")) user.addProperty("country_code", countryCode);
        if (!user.has("country_id")) user.addProperty("country_id", countryId);
        NorviRex.getInstance().saveCurrentUser(user);
        return user;
    }

    /** The signed-in user's number is now the verified one; the rest of the account stays, and the profile editor opens again. */
    private void numberChanged() {
        User user = NorviRex.getInstance().getCurrentUser();
        user.setMobile(phoneNumber);
        user.setCountryCode(countryCode);
        user.setCountryId(getIntent().getIntExtra("extra_country_id", user.getCountryId()));
        NorviRex.getInstance().saveCurrentUser(user.toJson());
        startActivity(new Intent(this, EditUserProfileActivityKt.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    public void btnResend(View view) {
        btnResend.setVisibility(View.GONE);
        ApiCallManager.call("resend_otp", NorviRex.apiService.resendOtp(AppUtils.getDeviceId(this), new ResendOtpRequest(phoneNumber, countryCode)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    btnResend.setVisibility(View.VISIBLE);
                    android.widget.Toast.makeText(VerificationActivity.this, error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    android.widget.Toast.makeText(VerificationActivity.this, getString(R.string.msg_otp_sent), android.widget.Toast.LENGTH_SHORT).show();
                    NorviRex.getInstance().startOtpTimer(countryCode == null ? "" : countryCode);
                }
            }
        });
    }

    /** Log in with a PIN instead of the code. */
    public void btnLoginViaOTP(View view) {
        Intent intent = new Intent(this, SignInWithPinActivity.class);
        intent.putExtra("phone_no", phoneNumber);
        intent.putExtra("country_code", countryCode);
        startActivity(intent);
    }

    public void btnLater(View view) {
        Intent intent = new Intent(this, AssociationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void ivBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        ApiCallManager.cancelCall("verify_otp");
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
