/*
 * Robolectric tests of sign-up by phone number and of the OTP screen against the test API server.
 * A typed number is checked on the device, posted to the in resource, and leads to verification. A
 * country row with verify-kit login enabled shows a call-verify option, and the SDK's result signs
 * in through in-with-verify-kit. An SMS handed to IncomingMessageReceiver supplies the code, which
 * is then verified. Requests are read back per resource, and waitForStart polls for the next
 * started activity.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.receiver.IncomingMessageReceiver;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.booking.database.CountryTable;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest extends ApiServerTest {
    @Before
    public void enableBoundClicks() {
        butterknife.internal.Clicks.enable();
    }



    /**
     * Up to 200 rounds of idle, check and a 10 ms sleep, about 2 s of real time. It returns null
     * instead of failing, so tests can also assert that nothing started.
     */
    private static Intent waitForStart(SignUpActivity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Returns the data array the test server answers for the given resource: the request bodies
     * posted there, oldest first.
     */
    private static JsonArray sent(String resource) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void typedNumberIsSentAndLeadsToTheOtpScreen() throws Exception {
        // No country is chosen, so the +91 on the started intent is the code the screen uses by
        // default here.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        activity.etPhoneNumber.setText("9876543210");
        activity.btnDone.performClick();

        Intent next = waitForStart(activity);
        assertNotNull(next);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("phone_no"));
        assertEquals("+91", next.getStringExtra("country_code"));
        JsonArray requests = sent("in");
        assertEquals("9876543210", requests.get(requests.size() - 1).getAsJsonObject().get("mobile").getAsString());
    }

    @Test
    public void emptyOrShortNumberIsRefusedWithoutARequest() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        TextInputLayout il = activity.findViewById(R.id.ilPhoneNumber);
        // The request count before any tap, so the end of the test can show that neither refusal
        // posted.
        int before = sent("in").size();

        // An empty field gets the enter-number error, and a five-digit number gets the
        // valid-number error.
        activity.btnDone.performClick();
        assertEquals(activity.getString(R.string.error_please_enter_phone_number), il.getError());

        activity.etPhoneNumber.setText("98765");
        activity.btnDone.performClick();
        assertEquals(activity.getString(R.string.error_please_enter_valid__phone_number), il.getError());

        // Waits the full 2 s to show that no screen starts after either refusal.
        assertNull(waitForStart(activity));
        assertEquals(before, sent("in").size());
    }

    @Test
    public void numberVerifiedByTheSdkIsSignedIn_shortNumberStartsNoVerification() throws Exception {
        // India as a local country row: exactly 10 digits, active, with verify-kit login enabled.
        // With that flag set the call-verify row is expected to be shown, and "98765" falls below
        // the minimum length.
        ContentValues india = new ContentValues();
        india.put(CountryTable.COLUMN_COUNTRY_ID, 1);
        india.put(CountryTable.COLUMN_COUNTRY_NAME, "India");
        india.put(CountryTable.COLUMN_COUNTRY_CODE, "+91");
        india.put(CountryTable.COLUMN_MOBILE_MAX_LENGTH, 10);
        india.put(CountryTable.COLUMN_MOBILE_MIN_LENGTH, 10);
        india.put(CountryTable.COLUMN_IS_ACTIVE, 1);
        india.put(CountryTable.COLUMN_IS_VERIFY_KIT_LOGIN_ENABLED, 1);
        NorviRex.localStore.getWritableDatabase().insert(CountryTable.TABLE_NAME, null, india);
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertTrue(activity.lnrCallVerify.isShown());
        activity.etPhoneNumber.setText("98765");
        activity.lnrCallVerify.performClick();
        // A number that is too short must not start the SDK at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.etPhoneNumber.setText("9876543212");
        activity.lnrCallVerify.performClick();
        ShadowActivity.IntentForResult sdk = shadowOf(activity).getNextStartedActivityForResult();
        // The SDK is expected to start under request code 2101. The result below is delivered for
        // that same intent.
        assertEquals(2101, sdk.requestCode);
        // A successful SDK reply carries session id s1, which must be posted unchanged to
        // in-with-verify-kit.
        shadowOf(activity).receiveResult(sdk.intent, Activity.RESULT_OK, new Intent().putExtra("VALIDATION_STATUS", true).putExtra("SESSION_ID", "s1"));
        Intent next = waitForStart(activity);
        // The number has no profile yet, so the sign-in leads to the profile screen.
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        JsonArray signIns = sent("in-with-verify-kit");
        assertEquals("s1", signIns.get(0).getAsJsonObject().get("session_id").getAsString());
        assertEquals("9876543212", NorviRex.getInstance().getCurrentUser().getMobile());
    }

    @Test
    public void codeReadFromTheSmsIsVerifiedAndLeadsToTheProfile() throws Exception {
        Intent intent = new Intent().putExtra("phone_no", "9876543211").putExtra("country_code", "+91");
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        Bundle extras = new Bundle();
        // A success status and a message holding the code, passed directly to the receiver with
        // the verification screen as its context.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is 54321");
        new IncomingMessageReceiver().onReceive(activity, new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals("com.norvirex.norvirex.login.ProfileActivity", next.getComponent().getClassName());
        JsonArray checks = sent("otp-verify");
        // The last otp-verify request must carry 54321, the digits taken from the message.
        assertEquals("54321", checks.get(checks.size() - 1).getAsJsonObject().get("otp").getAsString());
    }

    @Test
    public void otpMustBeFiveDigits() {
        // Only exactly five digits pass: four, six, a letter inside, or null all fail.
        assertTrue(VerificationActivity.isValidOtp("12345"));
        assertFalse(VerificationActivity.isValidOtp("1234"));
        assertFalse(VerificationActivity.isValidOtp("123456"));
        assertFalse(VerificationActivity.isValidOtp("12a45"));
        assertFalse(VerificationActivity.isValidOtp(null));
    }

    @Test
    public void wrongCodeLengthIsRefusedOnTheOtpScreen() {
        Intent intent = new Intent().putExtra("phone_no", "9876543210").putExtra("country_code", "+91");
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        activity.etCode.setText("123");
        activity.btnVerifyOtp.performClick();
        // The error is the invalid-OTP string formatted with 5 as the required length.
        assertEquals(activity.getString(R.string.error_invalid_otp, 5), activity.ilayoutEnterCode.getError());
        // The screen stays open so the code can be corrected.
        assertFalse(activity.isFinishing());
    }
}
