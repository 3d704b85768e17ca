/*
 * Saves a user on the app singleton, opens MyInsightsLandingActivityKt and waits for the pager's
 * adapter to be set from the server's cards. The first test checks the page count, the header for
 * each page as the current item changes, and that the Pro footer button shows for a user with
 * is_pro 0. The second recreates the activity and checks that the rebuilt second card still shows
 * its button text.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** My insights landing: the server's cards that are on show fill the pager, and the header follows the card in view. */
@RunWith(RobolectricTestRunner.class)
public class MyInsightsLandingActivityKtTest extends ApiServerTest {
    @Test
    public void shownCardsFillThePagerAndTheHeaderFollowsThem() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", 0);
        NorviRex.getInstance().saveCurrentUser(user);
        MyInsightsLandingActivityKt activity = Robolectric.buildActivity(MyInsightsLandingActivityKt.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        settle(() -> pager.getAdapter() != null);
        // The extra 500 ms lets the pages and the header be set up after the adapter is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, pager.getAdapter().getCount()); // the partner shop card is not on show
        TextView header = activity.findViewById(R.id.tvHeaderTitle);
        assertEquals("See how you get out and where you score", header.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBecomeProFooter).getVisibility());
        // Switching pages in code, followed by idling, lets the page-change handling update the
        // header.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Claim your free Pro T-shirt", header.getText().toString());
        // The second page's fragment must have a view, or requireView throws.
        assertEquals("Claim now", ((TextView) activity.getPagerAdapter().getFragmentAt(1).requireView().findViewById(R.id.btnCardPrimary)).getText().toString());
    }

    @Test
    public void cardsKeepTheirTextWhenTheScreenIsRebuilt() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        // setup takes the activity through create, start and resume.
        ActivityController<MyInsightsLandingActivityKt> controller = Robolectric.buildActivity(MyInsightsLandingActivityKt.class).setup();
        settle(() -> ((ViewPager) controller.get().findViewById(R.id.viewPager)).getAdapter() != null);
        // recreate destroys the activity and builds a new one; controller.get then returns the new
        // instance.
        controller.recreate(); // a rotation
        MyInsightsLandingActivityKt activity = controller.get();
        // The new instance loads again, so the adapter is awaited a second time.
        settle(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt second card's fragment must still carry its button text.
        assertEquals("Claim now", ((TextView) activity.getPagerAdapter().getFragmentAt(1).requireView().findViewById(R.id.btnCardPrimary)).getText().toString());
    }
}
