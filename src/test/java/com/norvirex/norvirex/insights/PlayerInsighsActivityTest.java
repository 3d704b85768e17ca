/*
 * Saves a user with the chosen is_pro value, opens PlayerInsighsActivity for player 11, and waits
 * until its batting fragment has loaded insights. Tests read the activity's fields directly, such
 * as tvTitle, filterMenuItem, matchInningIds and checkedFilterCount. The filter test follows the
 * round trip: click the filter action view, catch the intent to FilterPlayerProfileActivity,
 * change which innings is checked, send that back as the result, then wait for the reloaded
 * batting value. The non-Pro test checks that the same click starts no screen and adds a
 * PlayerInsightsNudgeDialog instead.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.filter.FilterPlayerProfileActivity;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.insights.compare.BattingInsightsFragment;
import app.insights.compare.PlayerInsightsNudgeDialog;

/** Player insights: a player's profile and batting tab from the server, the filter round trip, and the Pro gate. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInsighsActivityTest extends ApiServerTest {
    /**
     * isPro is 1 for a Pro user and 0 otherwise.
     */
    private static PlayerInsighsActivity open(int isPro) throws InterruptedException {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", isPro); // Pro is set by the test alone
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(NorviRex.getInstance(), PlayerInsighsActivity.class).putExtra("playerId", 11);
        PlayerInsighsActivity activity = Robolectric.buildActivity(PlayerInsighsActivity.class, intent).setup().get();
        // The fragment field can be null until it is attached, so the null check comes first and
        // short-circuits the rest.
        waitFor(() -> batting(activity) != null && batting(activity).getBattingInsights() != null);
        return activity;
    }

    private static BattingInsightsFragment batting(PlayerInsighsActivity activity) {
        return activity.battingFragment;
    }

    /**
     * settle followed by an assertion, so a timeout fails right here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void proSeesThePlayersProfileAndFirstInningsBatting() throws Exception {
        PlayerInsighsActivity activity = open(1);
        assertEquals("Asha Patil", activity.tvTitle.getText().toString());
        assertEquals("12 Mar 1999 [27]", activity.txtDOB.getText().toString());
        assertEquals("Top order", activity.txtBattingOrder.getText().toString());
        assertEquals(View.GONE, activity.btnBecomePro.getVisibility());
        RecyclerView stats = batting(activity).requireView().findViewById(R.id.rvStats);
        // The first-innings batting tab shows three stat rows.
        assertEquals(3, stats.getAdapter().getItemCount());
        // Entry 1's value is the first-innings figure; after filtering to the second innings it
        // must become "188".
        assertEquals("412", batting(activity).getBattingInsights().getBatting().get(1).getValue());
    }

    @Test
    public void filterOptionsComeFromTheServerAndTheChosenInningsReloadsTheTab() throws Exception {
        PlayerInsighsActivity activity = open(1);
        activity.filterMenuItem.getActionView().performClick();
        // The filter screen may start only after the options arrive, so the wait uses peek, which
        // leaves the intent in place for getNext to take on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilterPlayerProfileActivity.class.getName(), sent.getComponent().getClassName());
        ArrayList<FilterModel> overs = sent.getParcelableArrayListExtra("overs");
        assertEquals(1, overs.size()); // "-1" is no option
        ArrayList<FilterModel> innings = sent.getParcelableArrayListExtra("match_inning");
        // Index 0 is the first innings, already checked when the screen starts.
        assertTrue(innings.get(0).isCheck()); // the first innings filter the screen starts with

        // Moves the check from the first innings to the second on the same objects that go back as
        // the result.
        innings.get(0).setCheck(false);
        innings.get(1).setCheck(true);
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("match_inning", innings));
        // The innings ids become "2" with one filter checked.
        assertEquals("2", activity.matchInningIds);
        assertEquals(1, activity.checkedFilterCount);
        // The tab reloads for the chosen innings, so the same entry changes from "412" to "188".
        waitFor(() -> batting(activity) != null && batting(activity).getBattingInsights() != null
                && "188".equals(batting(activity).getBattingInsights().getBatting().get(1).getValue()));
    }

    @Test
    public void withoutProTheFilterOffersPro() throws Exception {
        PlayerInsighsActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.btnBecomePro.getVisibility());
        activity.filterMenuItem.getActionView().performClick();
        // Idling runs the click handling, including the nudge dialog's fragment commit.
        shadowOf(Looper.getMainLooper()).idle();
        // No filter screen was started for a user without Pro.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        boolean nudge = false;
        // The |= keeps nudge true once any fragment is the nudge dialog.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) nudge |= f instanceof PlayerInsightsNudgeDialog;
        assertTrue(nudge);
        assertNotNull(batting(activity).getBattingInsights()); // the grid is for everyone
    }
}
