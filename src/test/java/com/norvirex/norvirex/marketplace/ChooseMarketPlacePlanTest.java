/*
 * Opens the plan-choice screen of ad posting under Robolectric against the test server and checks
 * where Next leads. planStep builds the intent with the "is_plan_select_mode" flag, and open
 * starts the screen from it and waits until the plans list has an adapter. With the flag true a
 * chosen plan leads to categories, with it false to the payment screen, and with an empty plan
 * list Next leads nowhere. One test rewrites the server's plan resource and restores it
 * afterwards.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Posting an ad, the plan step: plans come from the server; a chosen plan goes on to the categories, a paid one to payment. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMarketPlacePlanTest extends ApiServerTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent planStep(boolean selectMode) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityChooseMarketPlacePlan.class).putExtra("is_plan_select_mode", selectMode);
    }

    private static ActivityChooseMarketPlacePlan open(boolean selectMode) {
        return open(planStep(selectMode));
    }

    /**
     * Idles 1500 ms of virtual time, then polls up to 400 rounds of 50 ms real sleep and 100 ms
     * idle, about 20 seconds real at most. It returns even if the adapter never appears, so a
     * caller reading the list's adapter count then fails with a NullPointerException instead.
     */
    private static ActivityChooseMarketPlacePlan open(Intent intent) {
        ActivityChooseMarketPlacePlan activity = Robolectric.buildActivity(ActivityChooseMarketPlacePlan.class, intent).setup().get();
        idle(1500);
        for (int i = 0; i < 400 && ((RecyclerView) activity.findViewById(R.id.rvPostPlans)).getAdapter() == null; i++) { // the server answers in real time
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            idle(100);
        }
        return activity;
    }

    @Test
    public void chosenPlanGoesToCategoriesAndPaidPlanToPayment() {
        ActivityChooseMarketPlacePlan activity = open(true);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvPostPlans)).getAdapter().getItemCount());
        // Position 1 is the second of the two plans, the one with id 2 that the next step
        // receives.
        activity.getAdapter().selectPlan(1);
        activity.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityChooseCategoryKt.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("extra_plan_id", -1));

        // A second screen, opened with the flag false, picks the same plan; this time the plan id
        // is sent on inside a PaymentRequestDetails parcel.
        activity = open(false);
        activity.getAdapter().selectPlan(1);
        activity.findViewById(R.id.btnNext).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.insights.MakePaymentActivityKt", next.getComponent().getClassName());
        assertEquals(Integer.valueOf(2), ((PaymentRequestDetails) next.getParcelableExtra("extra_payment_details")).getPlanId());
    }

    /** A server that offers no plans: Next on the plan step of a plan being changed leaves the user there. */
    @Test
    public void nextWithNoPlansStaysOnThePlanStep() throws Exception {
        // Keeps the server's current plan list as JSON text so the finally block can put it back
        // whether or not the assertions pass.
        String plans = answer("market-place-plan-data").getAsJsonObject("data").get("plans_details").toString();
        post("market-place-plan-data", "{\"plans_details\": []}");
        try {
            ActivityChooseMarketPlacePlan activity = open(planStep(true).putExtra("extra_plan_id", 2).putExtra("market_place_id", 12));
            assertEquals(0, activity.getAdapter().getItemCount());
            activity.findViewById(R.id.btnNext).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            post("market-place-plan-data", "{\"plans_details\": " + plans + "}");
        }
    }
}
