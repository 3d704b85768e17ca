/*
 * Opens live match insights for match 7. The test then makes the suggested-bowling-order request
 * itself through ApiClient2, with a BowlingOrderCallback bound to the activity, so the card is
 * filled from that response. Once team A's list has an adapter, it checks the card, its title,
 * team B's name, team A's slot count, and two of team B's sections.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.booking.api.ApiClient2;
import app.util.AppUtils;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Live match insights: the suggested bowling order lists each team's bowlers under every overs slot, a slot without one saying so. */
@RunWith(RobolectricTestRunner.class)
public class LiveBowlingOrderTest extends ApiServerTest {
    @Test
    public void bowlersBySlotForBothTeams() throws Exception {
        LiveMatchInsightsActivityKt activity = Robolectric.buildActivity(LiveMatchInsightsActivityKt.class, new Intent().putExtra("match_id", 7)).setup().get();
        // The request uses the app's device id, the stored access token and the same match id 7 as
        // the intent extra.
        ApiClient2.call("get_live_suggested_bowling_order_insights", NorviRex.apiService.getSuggestedBowlingOrderInsights(AppUtils.getDeviceId(activity),
                NorviRex.getInstance().getAccessToken2(), 7), new BowlingOrderCallback(null, activity));
        RecyclerView teamA = activity.findViewById(R.id.rvBowlingOrderTeamA);
        // The condition turns true once the callback has given team A's list an adapter.
        settle(() -> teamA.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardBowlingOrder).getVisibility());
        assertEquals("Suggested bowling order", ((TextView) activity.findViewById(R.id.tvBowlingOrderTitle)).getText().toString());
        assertEquals("Hilltop CC", ((TextView) activity.findViewById(R.id.tvBowlingOrderTeamB)).getText().toString());
        // Team A's list holds four items.
        assertEquals(4, teamA.getAdapter().getItemCount());
        assertEquals("K Das", activity.getBowlingSectionsTeamB().get(3).t.getPlayerName());
        // Team B's section 3 names K Das. Section 1 holds the app string used for a slot with no
        // suggested player, so that slot shows text rather than being left out.
        assertEquals(activity.getString(R.string.no_suggested_player_for_position), activity.getBowlingSectionsTeamB().get(1).t.getPlayerName());
    }
}
