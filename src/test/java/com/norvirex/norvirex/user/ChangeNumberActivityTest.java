/*
 * Drives the change-number screen through one refused change and two accepted ones, then checks
 * who each number signs in as. The refused change targets a number that already belongs to another
 * account and must open no OTP screen. Each accepted change goes through changeTo, which confirms
 * the number, waits for the OTP screen, lets it verify and checks that it returns to the profile
 * editor. Between the two accepted changes a PIN is set, and the final assertions check that it
 * moved to the newest number.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.login.ProfileActivity;
import com.norvirex.norvirex.login.VerificationActivity;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.booking.database.CountryTable;


/** A changed number, once verified, is the signed-in user's: it signs in as them, with the PIN set after it, and the old ones no longer do. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNumberActivityTest extends ApiServerTest {
    /**
     * A single test, because each step relies on the account state the step before it left behind.
     */
    @Test
    public void confirmedNewNumberIsSentAndLeadsToTheOtpScreen() throws Exception {
        // This sign-in must come before pinSignIn, so that the current user for the rest of the
        // test is user 5 and this number is already registered when the screen tries to take it.
        otpSignIn("9000000001"); // another account's number
        pinSignIn(); // user 5, 9876543210
        // The country row is stored before the activity is built, so it is already in the local
        // store when setup() creates the screen; its minimum and maximum lengths are both 10,
        // matching the ten-digit numbers typed below.
        ContentValues india = new ContentValues();
        india.put(CountryTable.COLUMN_COUNTRY_ID, 1);
        india.put(CountryTable.COLUMN_COUNTRY_NAME, "India");
        india.put(CountryTable.COLUMN_COUNTRY_CODE, "+91");
        india.put(CountryTable.COLUMN_MOBILE_MAX_LENGTH, 10);
        india.put(CountryTable.COLUMN_MOBILE_MIN_LENGTH, 10);
        india.put(CountryTable.COLUMN_IS_ACTIVE, 1);
        NorviRex.localStore.getWritableDatabase().insert(CountryTable.TABLE_NAME, null, india);

        ChangeNumberActivity activity = Robolectric.buildActivity(ChangeNumberActivity.class).setup().get();
        // On this screen btnLater is the submit button, and btnDone stays hidden.
        assertTrue(activity.findViewById(R.id.btnLater).isShown());
        assertFalse(activity.findViewById(R.id.btnDone).isShown());
        // The dialog recorded now is kept so that an equality check later proves no new dialog was
        // opened.
        Dialog signIn = ShadowDialog.getLatestDialog(); // the PIN sign-in's
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("9876543210");
        activity.findViewById(R.id.btnLater).performClick();
        assertEquals(signIn, ShadowDialog.getLatestDialog()); // my own number: no confirmation
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("9000000001");
        activity.findViewById(R.id.btnLater).performClick();
        // Tapping the yes button of the confirmation dialog sends the number.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_yes).performClick();
        // The refusal arrives asynchronously, so the test waits until the newest dialog has a
        // message view before reading it.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage) != null);
        assertEquals("This number is already registered with another account. Log in with it instead.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString()); // refused, with Login
        // Every intent started so far is drained, and the check fails if any of them names
        // VerificationActivity.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) assertNotEquals(VerificationActivity.class.getName(), next.getComponent().getClassName()); // no code asked

        // After the first accepted change the name stays as it was and only the mobile number
        // changes.
        changeTo(activity, "9123456780");
        assertEquals("Arjun Mehta", NorviRex.getInstance().getCurrentUser().getName());
        assertEquals("9123456780", NorviRex.getInstance().getCurrentUser().getMobile());

        SetPinActivityKt pin = Robolectric.buildActivity(SetPinActivityKt.class).setup().get(); // a PIN set now is the new number's
        pin.hiddenInput.setText("1357");
        pin.findViewById(R.id.btnSubmit).performClick();
        // Entry 1 is read only once the recorded PIN list has at least two entries.
        settle(() -> answer("user-pin").getAsJsonArray("data").size() > 1);
        JsonObject set = answer("user-pin").getAsJsonArray("data").get(1).getAsJsonObject();
        // Joining the mobile and the PIN into one string lets a single assertion report both
        // values.
        assertEquals("9123456780 1357", set.get("mobile").getAsString() + " " + set.get("pin").getAsString());

        changeTo(Robolectric.buildActivity(ChangeNumberActivity.class).setup().get(), "9123456781"); // and changed again
        assertEquals(AssociationMainActivity.class.getName(), otpSignIn("9123456781").getComponent().getClassName()); // the new number signs in as me
        assertEquals(5, NorviRex.getInstance().getCurrentUser().getUserId());
        assertEquals(ProfileActivity.class.getName(), otpSignIn("9123456780").getComponent().getClassName()); // the numbers before are new accounts now
        assertEquals(ProfileActivity.class.getName(), otpSignIn("9876543210").getComponent().getClassName());
        assertEquals("9123456781", answer("user-pin").getAsJsonArray("data").get(1).getAsJsonObject().get("mobile").getAsString()); // my PIN with me
    }

    /** Asks a code for the number, confirmed, and verifies it on the OTP screen that opens, which goes back to the profile editor. */
    private static void changeTo(ChangeNumberActivity activity, String number) throws Exception {
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText(number);
        // btnLater asks for the number and opens the confirmation dialog, and the dialog's yes
        // button sends the request.
        activity.findViewById(R.id.btnLater).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_yes).performClick();
        // The reply comes back asynchronously, so the loop runs up to 300 rounds of idling the
        // main looper with a 10 ms sleep, and stops at the first started activity.
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        // The OTP screen gets the number and the code from the API response as extras, and the
        // next step depends on both.
        assertEquals(number, next.getStringExtra("phone_no"));
        assertEquals("24680", next.getStringExtra("otp_from_api_response"));
        // The OTP screen is built from the same intent, so it reads those extras.
        VerificationActivity otp = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        // The screen finishes once verification succeeds, and the intent it started just before
        // finishing is checked next.
        settle(otp::isFinishing);
        assertEquals(EditUserProfileActivityKt.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }
}
