/*
 * Saves a non-Pro user, opens the V1 landing with tag and type extras, then waits for its adapter.
 * The test finds list items by adapter position: item 1 holds a pager of cards and item 2 holds a
 * nested plan list. It taps the pay button with synthetic touch events sent to the outer list. It
 * then reads the started intent and checks the plan id, price and tag inside its parcelable
 * payment extra.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Go Pro landing, variant V1: intro, what-you-get cards and the server's plans in one list; the plan row's pay button goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class GoProABTestingActivityKtV1Test extends ApiServerTest {
    @Test
    public void landingListsPlansAndPaysForTheDefaultOne() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", 0);
        // The user is saved before the activity is built, so it is already stored when setup runs.
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(NorviRex.getInstance(), GoProABTestingActivityKtV1.class)
                .putExtra("pro_from_tag", "drawer").putExtra("isProFromType", "player");
        GoProABTestingActivityKtV1 activity = Robolectric.buildActivity(GoProABTestingActivityKtV1.class, intent).setup().get();
        // The condition given to settle turns true once the activity has created its adapter.
        settle(() -> activity.getProAdapter() != null);
        assertNotNull(activity.getProAdapter());
        // Idling the main looper runs queued layout and binding, so findViewByPosition can return
        // the items below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewInsights);
        View plans = list.getLayoutManager().findViewByPosition(2);
        // The nested plan list holds three plans. The name and price shown in this item are
        // "Yearly" and "₹799", the plan the payment assertions later expect.
        assertEquals(3, ((RecyclerView) plans.findViewById(R.id.recyclerViewPlan)).getAdapter().getItemCount());
        assertEquals("Yearly", ((TextView) plans.findViewById(R.id.tvPlanName)).getText().toString());
        assertEquals("₹799", ((TextView) plans.findViewById(R.id.tvPlanPrice)).getText().toString());
        ViewPager cards = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.viewPager);
        assertEquals(2, cards.getAdapter().getCount());

        View pay = plans.findViewById(R.id.btnMakePayment);
        // Both the button and the list are located in screen coordinates, so the tap point can be
        // converted to the list's own coordinates.
        int[] at = new int[2], listAt = new int[2];
        pay.getLocationOnScreen(at);
        list.getLocationOnScreen(listAt);
        // The tap point is the centre of the button. For example, a button at screen x 100 with
        // width 200 gives x 200.
        float x = at[0] + pay.getWidth() / 2f, y = at[1] + pay.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point and time is delivered to the list as a click.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            e.offsetLocation(-listAt[0], -listAt[1]); // list coordinates; the raw ones stay on screen
            list.dispatchTouchEvent(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the intent the activity passed to startActivity. If
        // nothing was started it is null, and the next line fails.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakePaymentActivityKt.class.getName(), sent.getComponent().getClassName());
        PaymentRequestDetails details = sent.getParcelableExtra("extra_payment_details");
        // The price is the bare "799" without the currency sign, and the tag is the "drawer" given
        // as pro_from_tag.
        assertEquals(Integer.valueOf(2), details.getPlanId());
        assertEquals("799", details.getPrice());
        assertEquals("drawer", details.getTagForEvent());
    }
}
