/*
 * Exercises the V2 landing in two ways, chosen by the is_pro flag of the saved user. For a non-Pro
 * user the test waits for both the plan and learn-more adapters. It checks that the preselected
 * plan drives the price, the button text and the visible payment bar. It then taps another row and
 * checks that those views and the payment intent follow the new selection. For a Pro user it
 * checks that setup starts plan choice with the upgrade flag and finishes the landing.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.user.ActivityChooseProPlan;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Go Pro: the landing shows the server's plans, a tapped plan becomes the one paid for; a Pro member is sent to upgrade. */
@RunWith(RobolectricTestRunner.class)
public class GoProABTestingActivityKtV2Test extends ApiServerTest {
    /**
     * The id and mobile are fixed; only is_pro changes between the tests.
     */
    private static void signIn(int isPro) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("mobile", "9876543210");
        user.addProperty("is_pro", isPro);
        NorviRex.getInstance().saveCurrentUser(user);
    }

    /**
     * Looks the id up in the activity's whole view tree, so it reads the first view carrying that
     * id.
     */
    private static String text(GoProABTestingActivityKtV2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A row's left and top are relative to the list, so its centre can be sent straight to
     * list.dispatchTouchEvent without offsetting. The UP comes 50 ms after the DOWN. Idling
     * afterwards lets the click handler and any rebinding run before the caller asserts.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void landingShowsPlansAndPaysForTheTappedOne() throws Exception {
        signIn(0);
        Intent intent = new Intent(NorviRex.getInstance(), GoProABTestingActivityKtV2.class).putExtra("pro_from_tag", "drawer");
        GoProABTestingActivityKtV2 activity = Robolectric.buildActivity(GoProABTestingActivityKtV2.class, intent).setup().get();
        // Both adapters must exist before any plan or learn-more data is read.
        settle(() -> !(activity.getProPlanAdapter() == null || activity.getLearnMoreAdapter() == null));
        assertNotNull(activity.getProPlanAdapter());
        assertEquals(3, activity.getProPlanAdapter().getData().size());
        // Position 1 is preselected, so the price shows "₹799" and the button names ANNUM before
        // any tap.
        assertEquals(1, activity.getProPlanAdapter().getSelectedPosition());
        assertEquals("₹799", text(activity, R.id.tvPlanPrice));
        assertEquals("Continue with ANNUM", text(activity, R.id.btnMakePayment));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrPayment).getVisibility());
        assertEquals(1, activity.getLearnMoreAdapter().getData().size());

        // Tapping row 0 moves the selection. The same price and button views are rebound to "₹99"
        // and MONTHLY.
        tap(activity.findViewById(R.id.recyclerViewAvailablePlans), 0);
        assertEquals(0, activity.getProPlanAdapter().getSelectedPosition());
        assertEquals("₹99", text(activity, R.id.tvPlanPrice));
        assertEquals("Continue with MONTHLY", text(activity, R.id.btnMakePayment));

        // performClick skips touch dispatch. The intent it starts carries plan id 1 and price "99"
        // from the row just selected.
        activity.findViewById(R.id.btnMakePayment).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.insights.MakePaymentActivityKt", sent.getComponent().getClassName());
        PaymentRequestDetails details = sent.getParcelableExtra("extra_payment_details");
        assertEquals(Integer.valueOf(1), details.getPlanId());
        assertEquals("99", details.getPrice());
        assertEquals("drawer", details.getTagForEvent());
    }

    @Test
    public void aProMemberIsSentToUpgradeInstead() {
        signIn(1);
        // Built without an intent. Because the started intent is read right after setup with no
        // waiting, the redirect has to happen during setup.
        GoProABTestingActivityKtV2 activity = Robolectric.buildActivity(GoProABTestingActivityKtV2.class).setup().get();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityChooseProPlan.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getBooleanExtra("is_upgrade_plan", false));
        // isFinishing is true once finish has been called on the landing.
        assertTrue(activity.isFinishing());
    }
}
