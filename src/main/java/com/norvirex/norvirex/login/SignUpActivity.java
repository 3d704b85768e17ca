/*
 * Sign-up / log-in by phone number: the user picks a country, types a number within the country's
 * length range and asks for an OTP (sent to the "in" endpoint) or for the PIN screen; the OTP reply
 * opens VerificationActivity with the number, country and the server's new-user and PIN flags. Where
 * the country allows it, the verification SDK can verify the number instead (lnrCallVerify); the
 * session it reports signs the number in.
 */
package com.norvirex.norvirex.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.evtetra.sdk.EvteTra;
import com.evtetra.sdk.VerifyCompleteListener;
import com.evtetra.sdk.base.EvteTraError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.api.request.SigninRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Country;

import java.util.ArrayList;

import app.booking.api.ApiCallManager;
import app.booking.api.ApiCallback;
import app.util.AppUtils;

/**
 * Handles clicks on all seven views by id in one onClick, and country changes through
 * onItemSelected. The chosen country's id and length limits are kept in fields, and its code in
 * tvCountryCode. Validation and both sign-in requests read these when they run.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    AppCompatSpinner spCountryPicker;
    TextView tvCountryCode;
    TextView tvTermOfService;
    EditText etPhoneNumber;
    Button btnDone;
    TextView btnLoginWithSMS;
    TextView btnPin;
    Button btnLater;
    Button btnPhoneNumber;
    ScrollView scrollView;
    LinearLayout layoutNoInternet;
    LinearLayout layoutSignUp;
    LinearLayout lnrCallVerify;
    LottieAnimationView lottieAnim;
    TextView tvCallVerifyMessage;
    TextView tvLoginOptions;
    LinearLayout layoutPhoneNumber;
    TextInputLayout ilEmail;
    EditText etEmail;
    TextView tvTimer;
    LinearLayout layTimer;
    TextView btnTryAgain;

    /**
     * Stays an empty list when the local store or its country list is null, so the screen still
     * works with only the defaults.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * Defaults that hold until a country with an id and positive lengths is selected; for example,
     * with min and max both 10, "98765" fails validation.
     */
    private int countryId = 1;
    private int maxPhoneLength = 10;
    private int minPhoneLength = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        layoutNoInternet.setVisibility(View.GONE);
        layTimer.setVisibility(View.GONE);
        for (View v : new View[]{btnDone, btnLoginWithSMS, btnPin, btnLater, btnPhoneNumber, btnTryAgain, lnrCallVerify}) {
            v.setOnClickListener(this);
        }

        if (NorviRex.getInstance().getLocalStore() != null) {
            ArrayList<Country> stored = NorviRex.getInstance().getLocalStore().getCountries();
            if (stored != null) countries = stored;
        }
        // Always has at least one slot. With no stored countries it holds only the default name.
        // Otherwise the loop overwrites slot 0 with the first country's name.
        String[] names = new String[Math.max(1, countries.size())];
        names[0] = getString(R.string.default_country_name);
        for (int i = 0; i < countries.size(); i++) names[i] = countries.get(i).getCountryName();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountryPicker.setAdapter(adapter);
        spCountryPicker.setOnItemSelectedListener(this);
        // Default code for the empty-list case. selectCountry(0) returns early there and leaves
        // this text and the length defaults in place.
        tvCountryCode.setText(getString(R.string.default_country_code));
        selectCountry(0);

        // Connectivity is checked only here, at creation. btnTryAgain later brings the sign-up
        // layout back once a network is available.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(R.id.layoutNoInternet, R.id.layoutSignUp);
        }
    }

    /** The chosen country's code and number lengths; with no stored countries the defaults stay. */
    private void selectCountry(int position) {
        // Guards the empty list, and any spinner position beyond the stored countries.
        if (position >= countries.size()) return;
        Country country = countries.get(position);
        tvCountryCode.setText(country.getCountryCode());
        countryId = country.getPk_CountryId();
        // A zero or negative length keeps whatever limit was set before, which may come from the
        // previously chosen country rather than the defaults.
        if (country.getMobileMaxLength() > 0) maxPhoneLength = country.getMobileMaxLength();
        if (country.getMobileMinLength() > 0) minPhoneLength = country.getMobileMinLength();
        // Replaces all filters on the field so typing stops at the new maximum; min is enforced
        // only in validateInput.
        etPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneLength)});
        // The call-verify option appears only for countries whose flag is exactly 1.
        lnrCallVerify.setVisibility(country.getIsEvteTraLoginEnabled() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectCountry(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reveals the phone input, which the other actions then read.
        if (id == R.id.btnPhoneNumber) {
            layoutPhoneNumber.setVisibility(View.VISIBLE);
            btnPhoneNumber.setVisibility(View.GONE);
            etPhoneNumber.requestFocus();
        } else if (id == R.id.btnDone || id == R.id.btnLoginWithSMS) {
            AppUtils.hideKeyboard(this, etPhoneNumber);
            if (validateInput()) sendOtpRequest();
        } else if (id == R.id.btnPin) {
            AppUtils.hideKeyboard(this, etPhoneNumber);
            // Only hands the number and code to the PIN screen; no server call is made here.
            if (validateInput()) {
                Intent intent = new Intent(this, SignInWithPinActivity.class);
                intent.putExtra("phone_no", phoneNumber());
                intent.putExtra("country_code", tvCountryCode.getText().toString());
                startActivity(intent);
            }
        } else if (id == R.id.lnrCallVerify) {
            AppUtils.hideKeyboard(this, etPhoneNumber);
            // Validation runs first because signInWithSession reads the typed number again when
            // the SDK reports success.
            if (validateInput()) EvteTra.INSTANCE.startVerification(this, verifyListener);
        } else if (id == R.id.btnLater) {
            Intent intent = new Intent(this, AssociationMainActivity.class);
            // Clearing the task means Back cannot return to this sign-up screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.btnTryAgain) {
            // While still offline the tap changes nothing.
            if (AppUtils.isNetworkAvailable(this)) {
                layoutNoInternet.setVisibility(View.GONE);
                layoutSignUp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Trimmed, so surrounding spaces neither count toward the length nor fail the digits check.
     */
    private String phoneNumber() {
        return etPhoneNumber.getText().toString().trim();
    }

    /** The first failed check shows its error and stops: empty, then out of the country's length range. */
    boolean validateInput() {
        TextInputLayout ilPhoneNumber = findViewById(R.id.ilPhoneNumber);
        String number = phoneNumber();
        ilPhoneNumber.setError(null);
        if (number.isEmpty()) {
            ilPhoneNumber.setError(getString(R.string.error_please_enter_phone_number));
            etPhoneNumber.requestFocus();
            return false;
        }
        // Length is checked against the current country's limits and the text must be digits only.
        // For example, with max 10, "12345678901" fails, and so does "98765-4321".
        if (number.length() > maxPhoneLength || number.length() < minPhoneLength || !number.matches("\\d+")) {
            ilPhoneNumber.setError(getString(R.string.error_please_enter_valid__phone_number));
            etPhoneNumber.requestFocus();
            return false;
        }
        // Reached only with an empty country code; it shows a toast instead of a field error.
        if (tvCountryCode.getText().toString().trim().isEmpty()) {
            android.widget.Toast.makeText(this, getString(R.string.error_country_code), android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendOtpRequest() {
        // Captured before the call so the extras passed on match exactly what was sent, even if
        // the field changes meanwhile.
        final String contact = phoneNumber();
        final String countryCode = tvCountryCode.getText().toString();
        final Dialog dialog = AppUtils.showProgress(this, true);
        SigninRequest request = new SigninRequest(contact, countryCode, countryId);
        // The "sign_in" tag is shared with signInWithSession, and onStop cancels by it.
        ApiCallManager.call("sign_in", NorviRex.apiService.signIn(AppUtils.getDeviceId(this), null, request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(dialog);
                if (error != null) {
                    android.widget.Toast.makeText(SignUpActivity.this, error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // Non-object data counts as empty, so every flag below becomes false.
                JsonObject data = response.getData() instanceof JsonObject ? (JsonObject) response.getData() : new JsonObject();
                Intent intent = new Intent(SignUpActivity.this, VerificationActivity.class);
                intent.putExtra("phone_no", contact);
                intent.putExtra("country_code", countryCode);
                intent.putExtra("extra_country_id", countryId);
                // Missing keys give false; the campaign flag is an integer that must equal 1.
                intent.putExtra("new_user", data.has("is_new") && data.get("is_new").getAsBoolean());
                intent.putExtra("is_set_pin", data.has("is_pin") && data.get("is_pin").getAsBoolean());
                intent.putExtra("is_campaign_start", data.has("is_refer_and_earn_start") && data.get("is_refer_and_earn_start").getAsInt() == 1);
                startActivity(intent);
            }
        });
    }

    /** The SDK's outcome: a verified session signs the typed number in; a failure (or a cancel) is shown. */
    private final VerifyCompleteListener verifyListener = new VerifyCompleteListener() {
        @Override
        public void onSuccess(String sessionID) {
            // The session id is all the server needs besides the number and country, which
            // signInWithSession reads itself.
            signInWithSession(sessionID);
        }

        @Override
        public void onFail(EvteTraError error) {
            android.widget.Toast.makeText(SignUpActivity.this, error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, each result is also handed to the SDK.
        EvteTra.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    private void signInWithSession(String sessionId) {
        final String contact = phoneNumber();
        final String countryCode = tvCountryCode.getText().toString();
        final Dialog dialog = AppUtils.showProgress(this, true);
        JsonObject request = new JsonObject();
        // Sent as a raw JSON body, with keys distinct from the OTP request object.
        request.addProperty("mobile", contact);
        request.addProperty("countryCode", countryCode);
        request.addProperty("countryId", countryId);
        request.addProperty("session_id", sessionId);
        ApiCallManager.call("sign_in", NorviRex.apiService.signInWithVerifyKit(AppUtils.getDeviceId(this), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(dialog);
                if (error != null) {
                    android.widget.Toast.makeText(SignUpActivity.this, error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // newUser is passed as false, so the profile screen opens only when the stored
                // user has no name.
                VerificationActivity.signedIn(SignUpActivity.this, response, contact, countryCode, countryId, false);
            }
        });
    }

    @Override
    protected void onStop() {
        // Cancels by tag whichever sign-in request is in flight when the screen stops.
        ApiCallManager.cancelCall("sign_in");
        super.onStop();
    }
}
