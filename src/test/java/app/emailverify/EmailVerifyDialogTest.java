/*
 * Tests the email verification dialog against the test API server. The dialog is found by the tag
 * "fragment_alert"; step 1 asks for the address and step 2 for the code. One test runs the whole
 * flow from the profile, one checks that the feed offers it, and one checks that step 2 keeps its
 * address across recreation. waitFor polls because the server replies arrive off the main thread.
 */
package app.emailverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.user.UserProfileActivityKt;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Verify email: offered on the profile and the feed to a user without email; the typed address gets a code, the code is sent back and the profile shows the address, as does the next sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailVerifyDialogTest extends ApiServerTest {
    /**
     * Each of up to 300 rounds idles the main looper and sleeps 10 ms, giving about three seconds.
     * It returns the dialog only once it is at the given step with its view built, and null
     * otherwise.
     */
    private static EmailVerifyDialog waitFor(UserProfileActivityKt activity, int step) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            EmailVerifyDialog d = (EmailVerifyDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
            if (d != null && d.getStep() == step && d.getView() != null) return d;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void typedAddressIsVerifiedAndShown() throws Exception {
        // pinSignIn signs in an account that has no email yet, which the profile's offer below
        // relies on.
        pinSignIn();
        UserProfileActivityKt activity = Robolectric.buildActivity(UserProfileActivityKt.class).setup().get();
        View offer = activity.findViewById(R.id.lnrVerifyEmail);     // no email yet: the profile offers its verification
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        EmailVerifyDialog first = waitFor(activity, 1);
        ((EditText) first.requireView().findViewById(R.id.edtEmail)).setText("not-an-email");
        // An address without a valid form keeps the dialog at step 1, and the same instance is
        // still shown.
        first.requireView().findViewById(R.id.btnPositive).performClick();
        assertEquals(first, waitFor(activity, 1));

        ((EditText) first.requireView().findViewById(R.id.edtEmail)).setText("arjun@example.com");
        first.requireView().findViewById(R.id.btnPositive).performClick();
        // A valid address moves the dialog to step 2, which shows that address.
        EmailVerifyDialog second = waitFor(activity, 2);
        assertNotNull(second);
        assertEquals("arjun@example.com", ((TextView) second.requireView().findViewById(R.id.tvEmailId)).getText().toString());
        ((EditText) second.requireView().findViewById(R.id.etCode)).setText(" 4321 ");
        second.requireView().findViewById(R.id.btnVerify).performClick();
        // Wait until the dialog is no longer added, meaning verification finished and it was
        // dismissed.
        for (int i = 0; i < 300 && second.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("arjun@example.com", ((TextView) activity.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals("arjun@example.com", NorviRex.getInstance().getCurrentUser().getEmail());
        assertEquals(View.GONE, offer.getVisibility());
        // The test server's user-email-otp endpoint returns the requests it received under "data":
        // one to send the code and one to verify it.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "user-email-otp").openStream(), StandardCharsets.UTF_8)) {
            JsonArray sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
            assertEquals(2, sent.size());
            JsonObject verify = sent.get(1).getAsJsonObject();
            assertEquals("4321", verify.get("otp").getAsString());
            assertEquals("arjun@example.com", verify.get("email").getAsString());
        }
        // Signing in again by phone must return an account that keeps the verified email.
        otpSignIn("9876543210");
        assertEquals("arjun@example.com", NorviRex.getInstance().getCurrentUser().getEmail()); // the next sign-in's account has it
    }

    @Test
    public void feedOffersTheVerificationToASignedInUserWithoutEmail() throws Exception {
        // A user stored without any email field is enough for the feed to show the offer.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":7,\"name\":\"Asha\",\"access_token\":\"t\",\"country_code\":\"+91\"}").getAsJsonObject());
        NewsFeedActivity feed = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        View offer = feed.findViewById(R.id.tvVerifyEmail);
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        // A single idle of the main looper is enough here for the dialog to be attached before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        EmailVerifyDialog dialog = (EmailVerifyDialog) feed.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        assertEquals(1, dialog.getStep());
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.cardSendOTP).getVisibility());
    }

    @Test
    public void theCodeStepKeepsItsAddressWhenTheScreenIsRecreated() throws Exception {
        pinSignIn();
        ActivityController<UserProfileActivityKt> screen = Robolectric.buildActivity(UserProfileActivityKt.class).setup();
        // create(2, address) opens the dialog directly at the code step with the address already
        // set.
        EmailVerifyDialog.Companion.create(2, "arjun@example.com").show(screen.get().getSupportFragmentManager(), "fragment_alert");
        assertNotNull(waitFor(screen.get(), 2));
        // recreate rebuilds the activity as a rotation would. The restored dialog must come back
        // at step 2 still showing the address.
        EmailVerifyDialog again = waitFor(screen.recreate().get(), 2); // a rotation while the code is asked
        assertNotNull(again);
        assertEquals("arjun@example.com", ((TextView) again.requireView().findViewById(R.id.tvEmailId)).getText().toString());
    }
}
