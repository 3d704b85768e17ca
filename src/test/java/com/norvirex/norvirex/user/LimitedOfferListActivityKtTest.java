/*
 * Stores a user with a chosen Pro flag, opens the limited-offer list against the API server, taps
 * its first row and checks which screen the tap opens. Both tests go through tapFirstOffer. It
 * also checks the offer count and the primary button's visibility before tapping. So each test
 * fixes three things together: the Pro flag, the button visibility it expects and the destination
 * it expects.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pro offers: the server's offers are listed; a tapped offer sends a non-Pro user to choose a plan, a Pro member to the Pro landing. */
@RunWith(RobolectricTestRunner.class)
public class LimitedOfferListActivityKtTest extends ApiServerTest {
    /**
     * Returns the class name of the activity the tap starts. If the tap starts none,
     * getNextStartedActivity returns null and the chained call throws, which fails the calling
     * test.
     */
    private static String tapFirstOffer(int isPro, int buttonVisibility) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", isPro);
        NorviRex.getInstance().saveCurrentUser(user);
        LimitedOfferListActivityKt activity = Robolectric.buildActivity(LimitedOfferListActivityKt.class).setup().get();
        settle(() -> activity.getOffersAdapter() != null);
        assertNotNull(activity.getOffersAdapter());
        assertEquals(2, activity.getOffersAdapter().getData().size());
        assertEquals(buttonVisibility, activity.findViewById(R.id.btnPrimaryAction).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Idling lets the RecyclerView lay out its rows; before that, findViewByPosition(0) gives
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(0);
        // Row bounds are relative to the list, and the list is the view that receives the events,
        // so the centre is in the list's own coordinates. For example, a row at top 0 with height
        // 120 is hit at y 60.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up at the same point 50 ms after the down reads as a tap, not a drag. The idle that
        // follows runs whatever the tap queued on the main looper before the started activity is
        // read.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNonProUserTappingAnOfferIsSentToChooseAPlan() throws Exception {
        assertEquals(ActivityChooseProPlan.class.getName(), tapFirstOffer(0, View.VISIBLE));
    }

    @Test
    public void aProMemberTappingAnOfferGoesToTheProLanding() throws Exception {
        assertEquals("com.norvirex.norvirex.insights.ProLandingScreenActivityKt", tapFirstOffer(1, View.GONE));
    }
}
