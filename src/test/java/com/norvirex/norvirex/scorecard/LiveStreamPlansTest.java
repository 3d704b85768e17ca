/*
 * Drives two purchase flows against the test server with a signed-in user: stream option to
 * live-stream plans, and the score-ticker feature to its landing plans. Each flow waits for the
 * plans to load, taps the first plan, ticks the terms box and presses Done. It then checks that
 * the payment screen was started with the plan's id, price and purpose, while the plans screen
 * stays open and the user is not made pro.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.premium.LiveStreamingOptionSelectionActivityKt;
import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import com.norvirex.norvirex.premium.ScoreTickerLandingActivityKt;
import com.norvirex.norvirex.ApiServerTest;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Live stream / score ticker plans: plans come from the server; a chosen plan goes to the payment screen, the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamPlansTest extends ApiServerTest {
    /**
     * Saves user 7 as the current user before each test, so the pro flag checked later belongs to
     * a known account.
     */
    @Before
    public void signIn() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("mobile", "9876543210");
        NorviRex.getInstance().saveCurrentUser(user);
    }

    /**
     * Waits until done holds through the base class, then idles the main looper so posted UI
     * updates have run before results are read.
     */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        ApiServerTest.settle(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started activity, which must be the payment screen by its class name, and
     * returns the payment details it carries.
     */
    private static PaymentRequestDetails paymentOpened(Activity from) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.insights.MakePaymentActivityKt", sent.getComponent().getClassName());
        assertFalse(from.isFinishing());
        // Choosing a plan alone leaves getIsPro unequal to 1; the cast unboxes it for the
        // comparison.
        assertNotEquals(1, (int) NorviRex.getInstance().getCurrentUser().getIsPro());
        return sent.getParcelableExtra("extra_payment_details");
    }

    @Test
    public void streamOptionOpensPlansAndAChosenPlanGoesToPayment() throws Exception {
        Intent start = new Intent(NorviRex.getInstance(), LiveStreamingOptionSelectionActivityKt.class).putExtra("match_id", 501).putExtra("overs", 20).putExtra("current_inning", 1);
        LiveStreamingOptionSelectionActivityKt options = Robolectric.buildActivity(LiveStreamingOptionSelectionActivityKt.class, start).setup().get();
        settle(() -> options.getAdapter() != null);
        // Tapping the first row of the options list starts the live-stream plans screen.
        tapRow(options.findViewById(R.id.rvPostPlans), 0);
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(LiveStreamPlansActivityKt.class.getName(), next.getComponent().getClassName());

        LiveStreamPlansActivityKt plans = Robolectric.buildActivity(LiveStreamPlansActivityKt.class, next).setup().get();
        settle(() -> plans.getPlanAdapter() != null);
        assertEquals("Live stream your match", ((TextView) plans.findViewById(R.id.tvMainTitle)).getText().toString());
        assertEquals(2, plans.getPlans().size());
        assertEquals("Unlimited for a month", plans.getPlans().get(1).getPlanName());
        tapRow(plans.findViewById(R.id.rvPlans), 0);
        // Row 0 becomes the selected plan, 'This match'; the second plan is the monthly one.
        assertEquals("This match", plans.getSelectedPlan().getPlanName());
        ((CheckBox) plans.findViewById(R.id.cbTerms)).setChecked(true);
        plans.findViewById(R.id.btnDone).performClick();
        // Done first shows a confirmation dialog whose action button, taken from another module's
        // resources, starts payment.
        ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
        PaymentRequestDetails details = paymentOpened(plans);
        // Plan 11 at 99 is the first live-stream plan the server offers.
        assertEquals(Integer.valueOf(11), details.getPlanId());
        assertEquals("99", details.getPrice());
        assertEquals("LIVE_STREAM", details.getPaymentFor());
    }

    @Test
    public void tickerFeatureOpensTickerPlansAndAChosenPlanGoesToPayment() throws Exception {
        Intent start = new Intent(NorviRex.getInstance(), PremiumFeatureActivity.class).putExtra("PREMIUM_FEATURE_TYPE", "SCORE_TICKER");
        PremiumFeatureActivity feature = Robolectric.buildActivity(PremiumFeatureActivity.class, start).setup().get();
        Intent next = shadowOf(feature).getNextStartedActivity();
        assertEquals(ScoreTickerLandingActivityKt.class.getName(), next.getComponent().getClassName());

        ScoreTickerLandingActivityKt ticker = Robolectric.buildActivity(ScoreTickerLandingActivityKt.class, next).setup().get();
        RecyclerView list = ticker.findViewById(R.id.rvPlans);
        settle(() -> list.getAdapter() != null);
        tapRow(list, 0);
        // Once a plan is picked, the Done button reads 'Buy ticker'; here Done goes straight to
        // payment with no dialog.
        assertEquals("Buy ticker", ((TextView) ticker.findViewById(R.id.btnDone)).getText().toString());
        ((CheckBox) ticker.findViewById(R.id.cbTerms)).setChecked(true);
        ticker.findViewById(R.id.btnDone).performClick();
        PaymentRequestDetails details = paymentOpened(ticker);
        // Plan 21 at 49 is the first ticker plan.
        assertEquals(Integer.valueOf(21), details.getPlanId());
        assertEquals("49", details.getPrice());
        assertEquals("SCORE_TICKER", details.getPaymentFor());
    }
}
