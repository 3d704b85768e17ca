/*
 * Opens the current form view-all screen for team insights with an empty list under each filter
 * key. It waits for the team's matches from the server, then checks the win/loss letters and the
 * teams line. Rows are read after a manual 480 by 1600 layout. The data holds two matches while
 * adapter positions 1 and 2 are read, so the adapter holds at least one item besides its data
 * entries.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.insights.compare.InsightsType;

/** Team insights, current form "view all": the team's last matches from the server, each marked W or L from that team's side. */
@RunWith(RobolectricTestRunner.class)
public class CurrentFormViewAllActivityTest extends ApiServerTest {
    @Test
    public void teamCurrentFormListsOnlyThatTeamsMatchesWithWinOrLoss() throws Exception {
        // Conntent Id carries team id 5, extra_type selects the team variant, and activity_title
        // sets the team name shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentFormViewAllActivity.class)
                .putExtra("activity_title", "Riverside XI").putExtra("Conntent Id", 5).putExtra("extra_type", InsightsType.TEAM_INSIGHTS);
        // Each filter key the screen is started with receives an empty FilterModel list.
        for (String key : new String[]{"tournaments", "teams", "overs", "ball_type", "match_inning", "year", "extraGroundList", "opponentTeams", "otherFilter"})
            intent.putParcelableArrayListExtra(key, new ArrayList<FilterModel>());
        CurrentFormViewAllActivity activity = Robolectric.buildActivity(CurrentFormViewAllActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // A non-null adapter is the sign that the response was bound. The loop gives up after 300
        // rounds of idling and 10 ms sleeps.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TeamLastMatchesAdapter adapter = (TeamLastMatchesAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Each letter is from the viewed team's side: W for the first match and L for the second.
        assertEquals("W", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvWinLoss)).getText().toString());
        assertEquals("L", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvWinLoss)).getText().toString());
        // The viewed team can appear second in the teams line, joined to its opponent by vs.
        assertEquals("Lake Kings vs Riverside XI", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvTeams)).getText().toString());
    }
}
