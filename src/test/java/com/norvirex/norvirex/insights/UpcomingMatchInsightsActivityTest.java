package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Upcoming match insights (job 45): the toss card, once in view, is filled from the server's toss record of the match. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingMatchInsightsActivityTest extends ApiServerTest {
    @Test
    public void showsTheTossRecordOfBothTeams() throws Exception {
        Intent intent = new Intent().putExtra("match_id", 2).putExtra("pro_from_tag", "UpcomingMatchInfoActivityKt");
        UpcomingMatchInsightsActivityKt activity = Robolectric.buildActivity(UpcomingMatchInsightsActivityKt.class, intent).setup().visible().get();
        TextView batFirstA = activity.findViewById(R.id.tvTeamAWonBatFirst);
        settle(() -> batFirstA.getText().length() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrTossInsights).getVisibility());
        assertEquals("Toss insights", ((TextView) activity.findViewById(R.id.tvTossInsights)).getText().toString());
        assertEquals("Hilltop Hawks", ((TextView) activity.findViewById(R.id.tvTeamB)).getText().toString());
        assertEquals("4", batFirstA.getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.tvTeamBWonFieldFirst)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvTeamBFieldFirstWin)).getText().toString());
    }
}
