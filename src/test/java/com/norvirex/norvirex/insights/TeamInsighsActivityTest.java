/*
 * Tests the team insights screen for Pro and non-Pro users. open saves a current user with is_pro
 * set, then launches the activity with a string teamId and a pro_from_tag. A Pro user must get the
 * team's insights loaded into the screen's teamInsightsFragment, including after the activity is
 * recreated. A non-Pro user gets the Become Pro button and a PlayerInsightsNudgeDialog, and no
 * insights are loaded.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.insights.compare.PlayerInsightsNudgeDialog;

/** Team insights: a Pro member sees the team's cards from the server; without Pro the screen offers Pro. */
@RunWith(RobolectricTestRunner.class)
public class TeamInsighsActivityTest extends ApiServerTest {
    /**
     * The user is saved before setup so it is already the current user while the activity is
     * created. The team id is passed as a string, not an int.
     */
    private static TeamInsighsActivity open(int isPro) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", isPro);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(NorviRex.getInstance(), TeamInsighsActivity.class).putExtra("teamId", "5").putExtra("pro_from_tag", "StatsTab");
        return Robolectric.buildActivity(TeamInsighsActivity.class, intent).setup().get();
    }

    /**
     * Runs the inherited settle helper, then asserts, so a condition still false after settling
     * fails right here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void proSeesTheTeamsStatsCard() throws Exception {
        TeamInsighsActivity activity = open(1);
        // getTeamInsights stays null until the server's response is applied, so it marks the end
        // of loading.
        waitFor(() -> activity.teamInsightsFragment.getTeamInsights() != null);
        View root = activity.teamInsightsFragment.requireView();
        assertEquals("Lakeside Lions", activity.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cardStats).getVisibility());
        assertEquals("Team stats", ((TextView) root.findViewById(R.id.tvStats)).getText().toString());
        // The server's stats produce two rows, and the Become Pro button stays hidden for a Pro
        // user.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rvStates)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.btnBecomePro.getVisibility());
    }

    @Test
    public void aRecreatedScreenShowsTheTeamsCardsAgain() throws Exception {
        // open(1) is used only to save the Pro user and supply its intent. A second activity is
        // built from that intent and recreated, and the recreated instance must load the cards
        // again.
        TeamInsighsActivity activity = Robolectric.buildActivity(TeamInsighsActivity.class, open(1).getIntent()).setup().recreate().get(); // as after a rotation
        waitFor(() -> activity.teamInsightsFragment.getTeamInsights() != null);
        assertEquals(View.VISIBLE, activity.teamInsightsFragment.requireView().findViewById(R.id.cardStats).getVisibility());
    }

    @Test
    public void withoutProTheScreenOffersPro() throws Exception {
        TeamInsighsActivity activity = open(0);
        // Advances the looper's virtual clock by 2 seconds, so posts delayed up to that long run.
        // No condition is polled here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.btnBecomePro.getVisibility());
        boolean nudge = false;
        // Scans every attached fragment, because this check does not look the nudge up by tag.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) nudge |= f instanceof PlayerInsightsNudgeDialog;
        assertTrue(nudge);
        // Without Pro, the fragment never receives insights.
        assertNull(activity.teamInsightsFragment.getTeamInsights());
    }
}
