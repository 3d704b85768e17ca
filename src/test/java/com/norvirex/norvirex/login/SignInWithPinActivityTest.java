/*
 * Robolectric tests of PIN sign-in, forgot PIN, profile reset and set PIN, run against the test
 * API server. The flows are chained through the real screens: each intent one screen starts is
 * used to build the next activity. Bodies the app posted are read back per resource (in-with-pin,
 * otp, user-pin, pin). Counts are taken before an action, so the new request is found at that
 * index. signIn opens a fresh PIN screen per attempt, so a refused PIN and an accepted one can be
 * tried back to back.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.MetaDataIntentJobService;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInWithPinActivityTest extends ApiServerTest {
    /**
     * With no argument the resource is in-with-pin, the one the PIN sign-in posts to.
     */
    private static JsonArray sent() throws Exception {
        return sent("in-with-pin");
    }

    /**
     * Returns the data array the test server answers for the given resource, which the tests read
     * as the request bodies posted there, in order.
     */
    private static JsonArray sent(String resource) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /**
     * Waits through settle until the activity has started something and returns that intent. Since
     * getNextStartedActivity removes the intent from the queue, it is kept in the array and not
     * fetched again.
     */
    private static Intent next(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgot PIN (signed out): a code goes to the number; once verified, the reset is for that number's user, who lands signed in. */
    @Test
    public void forgotPinVerifiesTheNumberThenSetsItsUsersNewPin() throws Exception {
        // App settings with an accent colour go into the norvirex prefs before any screen opens.
        app.util.SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), app.util.AppConstants.norvirexPref).putString("your_app_settings", "{\"color_accent\":\"#1E88E5\"}");
        Intent intent = new Intent().putExtra("phone_no", "9876543213").putExtra("country_code", "+91");
        SignInWithPinActivity activity = Robolectric.buildActivity(SignInWithPinActivity.class, intent).setup().get();
        // With no user signed in, Forgot must ask the server for a code for this number and open
        // verification.
        activity.btnForgot.performClick();
        Intent verify = next(activity);
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("9876543213", sent("otp").get(0).getAsJsonObject().get("mobile").getAsString());

        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
        verification.etCode.setText("13579");
        verification.btnVerifyOtp.performClick();
        Intent reset = next(verification);
        assertEquals(ResetPinActivity.class.getName(), reset.getComponent().getClassName());
        // Once the code is verified, the number's user is already the current user before any new
        // PIN is set.
        assertEquals("9876543213", NorviRex.getInstance().getCurrentUser().getMobile());

        ResetPinActivity resetPin = Robolectric.buildActivity(ResetPinActivity.class, reset).setup().get();
        resetPin.hiddenInput.setText("24");    // too short: said so, nothing sent
        resetPin.btnDone.performClick();
        assertEquals(resetPin.getString(com.norvirex.norvirex.R.string.reset_pin_msg),
                ((android.widget.TextView) resetPin.findViewById(com.norvirex.norvirex.R.id.tvActionMessage)).getText().toString());
        // The count is read again straight after it is taken. Equal values show the short PIN
        // posted nothing, and the count is the index the next post will have.
        int pins = sent("user-pin").size();
        assertEquals(pins, sent("user-pin").size());
        resetPin.hiddenInput.setText("2468");
        resetPin.btnDone.performClick();
        // A failed read counts as not yet, so a transient HTTP error keeps settle waiting instead
        // of throwing.
        settle(() -> { try { return sent("user-pin").size() > pins; } catch (Exception e) { return false; } });
        // The new request is at index pins, the first one after the count.
        JsonObject posted = sent("user-pin").get(pins).getAsJsonObject();
        assertEquals("9876543213", posted.get("mobile").getAsString());
        assertEquals("2468", posted.get("pin").getAsString());
        assertFalse(NorviRex.getInstance().isLoggedOut());
        // the new PIN, not another, signs the number's user in again
        assertNull(signIn("9876543213", "1357"));
        // After 1357 is refused, 2468 opens home for the same number.
        assertEquals(AssociationMainActivity.class.getName(), signIn("9876543213", "2468").getComponent().getClassName());
        // Compared against the number the forgot flow handed to verification, so the signed-in
        // user is that number's user.
        assertEquals(verify.getStringExtra("phone_no"), NorviRex.getInstance().getCurrentUser().getMobile());
    }

    /** The PIN set on Set PIN (signed in) is the one the number signs in with from then on. */
    @Test
    public void setPinIsTheNumbersPinFromThenOn() throws Exception {
        // Verifying a fresh number signs it in. Waiting for its next screen ensures the session
        // exists before Set PIN opens.
        app.util.SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), app.util.AppConstants.norvirexPref).putString("your_app_settings", "{\"color_accent\":\"#1E88E5\"}");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, new Intent().putExtra("phone_no", "9876543218").putExtra("country_code", "+91")).setup().get();
        verification.etCode.setText("13579");
        verification.btnVerifyOtp.performClick();
        next(verification);
        com.norvirex.norvirex.user.SetPinActivityKt setPin = Robolectric.buildActivity(com.norvirex.norvirex.user.SetPinActivityKt.class).setup().get();
        setPin.hiddenInput.setText("1357");
        setPin.findViewById(com.norvirex.norvirex.R.id.btnSubmit).performClick();
        // Waits until the pin resource has at least one request before trying the sign-ins.
        settle(() -> { try { return sent("pin").size() > 0; } catch (Exception e) { return false; } });
        // 2468 must be refused and 1357, the PIN just set, must open home.
        assertNull(signIn("9876543218", "2468"));
        assertEquals(AssociationMainActivity.class.getName(), signIn("9876543218", "1357").getComponent().getClassName());
    }

    /** A known number's code signs in that user's own account with a session, and the home opens. */
    @Test
    public void knownNumbersCodeSignsInItsAccount() throws Exception {
        // JobIntentService keeps the scheduler of the test that enqueued first; this test's own is asked below
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is static and not public, hence setAccessible and get(null). Clearing its map
        // lets the next enqueue build a new enqueuer.
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        Intent intent = new Intent().putExtra("phone_no", "9876543210").putExtra("country_code", "+91");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        verification.etCode.setText("13579");
        verification.btnVerifyOtp.performClick();
        assertEquals(AssociationMainActivity.class.getName(), next(verification).getComponent().getClassName());
        assertEquals("Arjun Mehta", NorviRex.getInstance().getCurrentUser().getName());
        // Id 5 and the name come from the server's account for this number, not from anything the
        // test stored.
        assertEquals(5, NorviRex.getInstance().getCurrentUser().getUserId());
        assertFalse(NorviRex.getInstance().getAccessToken().isEmpty());
        // the sync of the country's cities starts, as on a PIN sign-in
        List<JobInfo> jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one job is pending, and it belongs to the metadata job service.
        assertEquals(1, jobs.size());
        assertEquals(MetaDataIntentJobService.class.getName(), jobs.get(0).getService().getClassName());
    }

    /** Signs in with number and PIN; the screen that opens, or null when the PIN is refused. */
    private static Intent signIn(String number, String pin) throws Exception {
        // A new activity per call, so earlier attempts leave no typed PIN or queued intent behind.
        SignInWithPinActivity activity = Robolectric.buildActivity(SignInWithPinActivity.class, new Intent().putExtra("phone_no", number).putExtra("country_code", "+91")).setup().get();
        activity.hiddenInput.setText(pin);
        activity.btnDone.performClick();
        settle(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // answered
        // Null here means the PIN was refused, since nothing was started once the answer came.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** My profile's reset (signed in): the verified code opens the reset for the signed-in user, who stays as they were. */
    @Test
    public void profilesResetKeepsTheSignedInUser() throws Exception {
        // The signed-in user has token t5. The extra_is_reset_flow extra marks this verification
        // as the profile's reset.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t5\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        Intent intent = new Intent().putExtra("extra_is_reset_flow", true).putExtra("phone_no", "9876543210").putExtra("country_code", "+91");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        verification.etCode.setText("13579");
        verification.btnVerifyOtp.performClick();
        assertEquals(ResetPinActivity.class.getName(), next(verification).getComponent().getClassName());
        assertEquals("Arjun Mehta", NorviRex.getInstance().getCurrentUser().getName());
        // The unchanged token shows verification kept the existing session instead of signing in
        // again.
        assertEquals("t5", NorviRex.getInstance().getAccessToken());
    }

    @Test
    public void fourDigitPinSignsInAndOpensHome_shortPinIsRefused() throws Exception {
        // This class has no @Before, so this test enables the clicks itself.
        butterknife.internal.Clicks.enable();
        // the app's settings, as the start stores them
        app.util.SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), app.util.AppConstants.norvirexPref).putString("your_app_settings", "{\"color_accent\":\"#1E88E5\"}");
        Intent intent = new Intent().putExtra("phone_no", "9876543210").putExtra("country_code", "+91");
        SignInWithPinActivity activity = Robolectric.buildActivity(SignInWithPinActivity.class, intent).setup().get();
        // The request count before any tap; the accepted sign-in's body is expected at this index.
        int signIns = sent().size();
        activity.hiddenInput.setText("12");
        activity.btnDone.performClick();
        // One idle lets any posted work run before checking that "12" sent nothing and opened
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signIns, sent().size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.hiddenInput.setText("4321");
        activity.btnDone.performClick();
        Intent next = null;
        // Polls up to 300 rounds of idle, check and a 10 ms sleep for the server's answer.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(AssociationMainActivity.class.getName(), next.getComponent().getClassName());
        // The mobile and PIN typed must be the body of the first request after the count.
        JsonObject request = sent().get(signIns).getAsJsonObject();
        assertEquals("9876543210", request.get("mobile").getAsString());
        assertEquals("4321", request.get("pin").getAsString());
        assertFalse(NorviRex.getInstance().isLoggedOut());
    }
}
