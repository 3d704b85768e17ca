/*
 * Runs the Go Pro plan screen against the test API server with a signed-in user who has no Pro
 * flag. Each purchase test opens the screen and waits for the plan adapter, which arrives with the
 * server's plan data. It then presses Next and captures the payment details parcelled into the
 * intent for the payment screen. Opening the screen as an upgrade changes the price charged, the
 * upgrade flag and the event tag. The paywall check needs no screen and only swaps the saved user.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.user.adapter.ProPlanAdapter;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** Go Pro: plans come from the server, a plan is chosen and its price goes to the payment screen; the paywall. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChooseProPlanTest extends ApiServerTest {
    /**
     * Runs before every test, so each one starts from user 7, saved without an is_pro field.
     */
    @Before
    public void signIn() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("mobile", "9876543210");
        NorviRex.getInstance().saveCurrentUser(user);
    }

    /**
     * Waits for the adapter because the plans arrive after setup. The assertion turns a timeout
     * into a failure here rather than a null further on.
     */
    private static ActivityChooseProPlan open(boolean upgrade) throws InterruptedException {
        Intent intent = new Intent(NorviRex.getInstance(), ActivityChooseProPlan.class).putExtra("is_upgrade_plan", upgrade);
        ActivityChooseProPlan activity = Robolectric.buildActivity(ActivityChooseProPlan.class, intent).setup().get();
        settle(() -> activity.getPlanAdapter() != null);
        assertNotNull(activity.getPlanAdapter());
        return activity;
    }

    /**
     * Names the payment screen by string and returns the details it was started with, taken at
     * click time from whichever plan is selected.
     */
    private static PaymentRequestDetails next(ActivityChooseProPlan activity) {
        activity.findViewById(R.id.btnNext).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.insights.MakePaymentActivityKt", sent.getComponent().getClassName());
        return sent.getParcelableExtra("extra_payment_details");
    }

    @Test
    public void choosingAPlanSendsItsPriceToPayment() throws Exception {
        ActivityChooseProPlan activity = open(false);
        ProPlanAdapter plans = activity.getPlanAdapter();
        assertEquals(3, plans.getData().size());
        // The screen opens on index 1, the yearly plan, which the title and price below reflect.
        assertEquals(1, plans.getSelectedPosition());
        assertEquals("PRO + YEARLY", ((TextView) activity.findViewById(R.id.tvPlanTitle)).getText().toString());
        assertEquals("₹799/year", ((TextView) activity.findViewById(R.id.tvPlanPrice)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.recyclerViewPlanGrid);
        assertEquals(2, grid.getAdapter().getItemCount());

        PaymentRequestDetails yearly = next(activity);
        assertEquals(Integer.valueOf(2), yearly.getPlanId());
        assertEquals("799", yearly.getPrice());
        assertEquals("go_pro", yearly.getPaymentFor());
        // The screen was opened with is_upgrade_plan false, so the flag sent to payment is 0.
        assertEquals(Integer.valueOf(0), yearly.isUpgradePlan());

        // Changing the selection after opening is enough: Next then reads the plan at index 0 and
        // sends its price, 99.
        plans.setSelectedPosition(0);
        assertEquals("99", next(activity).getPrice());
    }

    @Test
    public void upgradeChargesTheDiscountedPriceWithTheOldOneStruckThrough() throws Exception {
        ActivityChooseProPlan activity = open(true);
        CharSequence price = ((TextView) activity.findViewById(R.id.tvPlanPrice)).getText();
        assertEquals("₹599 ₹799", price.toString());
        StrikethroughSpan[] struck = ((Spanned) price).getSpans(0, price.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        // The plain text is "₹599 ₹799". The prefix "₹599 " takes indexes 0 to 4, so a single
        // strike-through starting at 5 covers only the old price.
        assertEquals(5, ((Spanned) price).getSpanStart(struck[0]));
        PaymentRequestDetails upgrade = next(activity);
        assertEquals("599", upgrade.getPrice());
        assertEquals(Integer.valueOf(1), upgrade.isUpgradePlan());
        assertEquals("UPGRADE_PRO", upgrade.getTagForEvent());
    }

    @Test
    public void upgradeForAUserOnTheLastPlanOpensWithThatPlan() throws Exception {
        com.google.gson.JsonArray plans = answer("market-place-plan-data").getAsJsonObject("data").getAsJsonArray("header_details");
        // Captured as text before the plan is changed in place below, so the finally block can
        // restore the server's original plans.
        String seeded = "{\"header_details\": " + plans + "}";
        plans.get(2).getAsJsonObject().addProperty("is_user_current_plan", 1); // the yearly + T-shirt Pro user
        post("market-place-plan-data", "{\"header_details\": " + plans + "}");
        try {
            ActivityChooseProPlan activity = open(true);
            // The plan flagged is_user_current_plan, at index 2, becomes the starting selection
            // instead of index 1.
            assertEquals(2, activity.getPlanAdapter().getSelectedPosition());
            assertEquals("PRO + YEARLY + TSHIRT", ((TextView) activity.findViewById(R.id.tvPlanTitle)).getText().toString());
        } finally {
            // Restoring in finally keeps the changed plans out of the other tests even when an
            // assertion fails.
            post("market-place-plan-data", seeded);
        }
    }

    @Test
    public void paywallSendsANonProUserToGoProAndLetsAProUserThrough() {
        // The user saved in signIn has no is_pro, so the paywall returns an intent to the Go Pro
        // screen that carries the source tag.
        Intent intent = AppUtils.getProUpgradeIntent(NorviRex.getInstance(), "insights", "player", false);
        assertEquals("com.norvirex.norvirex.insights.GoProABTestingActivityKtV2", intent.getComponent().getClassName());
        assertEquals("insights", intent.getStringExtra("pro_from_tag"));
        JsonObject pro = new JsonObject();
        pro.addProperty("user_id", 7);
        pro.addProperty("is_pro", 1);
        NorviRex.getInstance().saveCurrentUser(pro);
        // Once the saved user has is_pro 1, the same call returns null, so no upgrade screen is
        // started.
        assertNull(AppUtils.getProUpgradeIntent(NorviRex.getInstance(), "insights", "player", false));
        assertTrue(NorviRex.getInstance().getCurrentUser().getIsPro() == 1);
    }
}
