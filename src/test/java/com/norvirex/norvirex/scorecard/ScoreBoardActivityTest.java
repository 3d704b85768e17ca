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
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.YourAppConfig;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Follow a match (job 24): the scoreboard of seeded match 1 shows its teams, their scores, both innings on the scorecard tab, and the summary's result and match info dialog, and the info tab without its error. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardActivityTest extends ApiServerTest {
    @Test
    public void seededMatchShowsItsTeamsAndScore() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "association-app-config").openStream(), StandardCharsets.UTF_8)) {
            // The config as Splash stores it: it names every flag the scoreboard reads.
            NorviRex.getInstance().setAppConfig(new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("data"), YourAppConfig.class));
        }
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
        assertEquals("Match of 20 overs", summary.txtMatchOver.getText().toString());
        assertEquals("Riverside Strikers won by 21 runs", summary.txtWinBy.getText().toString());
        assertEquals(View.GONE, activity.adapter.getFragmentAt(0).requireView().findViewById(R.id.rel_error).getVisibility());
        butterknife.internal.Clicks.enable();
        summary.requireView().findViewById(2131366738).performClick(); // the summary's "more" (its @OnClick id): the match's info dialog
        shadowOf(Looper.getMainLooper()).idle();
        View info = ((MatchInfoDialog) summary.getChildFragmentManager().getFragments().get(0)).requireView();
        assertEquals("Riverside Strikers vs Hilltop Hawks", ((TextView) info.findViewById(R.id.tvInfoTeams)).getText().toString());
        assertEquals("Limited Overs, 20 Ov", ((TextView) info.findViewById(R.id.tvInfoFormat)).getText().toString());
        assertEquals("Riverside Cup", ((TextView) info.findViewById(R.id.tvInfoTournament)).getText().toString());
    }
}
