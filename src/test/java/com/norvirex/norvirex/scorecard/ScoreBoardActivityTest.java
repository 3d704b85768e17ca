package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.cricket.core.dialog.MatchInfoDialog;

import com.google.gson.Gson;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.YourAppConfig;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Follow a match (job 24): the scoreboard of seeded match 1 shows its teams, their scores, both innings on the scorecard tab, and the summary's match info dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardActivityTest extends ApiServerTest {
    @Test
    public void seededMatchShowsItsTeamsAndScore() throws Exception {
        NorviRex.getInstance().setAppConfig(new Gson().fromJson("{\"is_having_mvp\": 0, \"is_having_scoring\": 1}", YourAppConfig.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreBoardActivity.class).putExtra("match_id", 1);
        ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class, intent).setup().get();
        for (int i = 0; i < 4000 && (!"Hilltop Hawks".equals(activity.teamB) || activity.resultTeamB == null); i++) { // up to ~40 s: both scores come in
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Riverside Strikers vs Hilltop Hawks", activity.toolbar.getTitle().toString());
        assertEquals("152/6 (20.0 Ov)", activity.resultTeamA);
        assertEquals("131/9 (20.0 Ov)", activity.resultTeamB);
        TeamScoreCardFragment scorecard = (TeamScoreCardFragment) activity.adapter.getFragmentAt(2);
        assertNotNull(scorecard.getChildFragmentManager().findFragmentByTag("fragment_1"));
        assertNotNull(scorecard.getChildFragmentManager().findFragmentByTag("fragment_2"));
        SummaryFragment summary = (SummaryFragment) activity.adapter.getFragmentAt(1);
        butterknife.internal.Clicks.enable();
        summary.requireView().findViewById(2131366738).performClick(); // the summary's "more" (its @OnClick id): the match's info dialog
        shadowOf(Looper.getMainLooper()).idle();
        View info = ((MatchInfoDialog) summary.getChildFragmentManager().getFragments().get(0)).requireView();
        assertEquals("Riverside Strikers vs Hilltop Hawks", ((TextView) info.findViewById(R.id.tvInfoTeams)).getText().toString());
        assertEquals("Limited Overs, 20 Ov", ((TextView) info.findViewById(R.id.tvInfoFormat)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.tvInfoTournament).getVisibility());
    }
}
