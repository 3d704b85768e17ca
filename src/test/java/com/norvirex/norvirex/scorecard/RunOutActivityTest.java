/*
 * Tests the run-out screen by launching RunOutActivity for match 7, with team 20 batting at 40/2
 * after 3.2 overs. setUp seeds the app config, a wide-ball run value for match 7 and team 20's
 * eleven-player squad in the local database. pickFielder answers the fielder picker the activity
 * opens with a chosen player. Each test then picks the dismissed batter, optionally a wide and a
 * run count, presses out, and checks either the next-batsman request, the returned result, or that
 * nothing happens.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.booking.database.PlayerSquadContract;
import app.util.AppConstants;
import app.util.SharedPrefs;
import butterknife.internal.Clicks;

@RunWith(RobolectricTestRunner.class)
public class RunOutActivityTest {

    @Before
    public void setUp() {
        // Clicks are enabled before anything is clicked. click calls this again before every click
        // too.
        Clicks.enable();
        NorviRex.getInstance().setAppConfig(new com.google.gson.Gson().fromJson("{\"color_accent\":\"#FFB300\"}", com.norvirex.norvirex.model.YourAppConfig.class));
        // The key ends in the match id, 7. Its value of 1 is what a wide adds: with the one run
        // taken, 40 + 1 + 1 = 42 in the first test.
        SharedPrefs.getInstance(NorviRex.getInstance(), AppConstants.norvirexPref).putInteger("pref_wide_ball_runs-7", 1);
        // The batting side's squad of eleven.
        for (int id = 201; id <= 211; id++) {
            android.content.ContentValues squad = new android.content.ContentValues();
            squad.put(PlayerSquadContract.COLUMN_MATCH_ID, 7);
            squad.put(PlayerSquadContract.COLUMN_TEAM_ID, 20);
            squad.put(PlayerSquadContract.COLUMN_PLAYER_ID, id);
            NorviRex.getInstance().database.insertAll(PlayerSquadContract.TABLE_NAME, new android.content.ContentValues[]{squad});
        }
    }

    private static Player player(int id, String name) {
        Player p = new Player();
        p.setPkPlayerId(id);
        p.setName(name);
        return p;
    }

    private static RunOutActivity open() {
        Match match = new Match();
        match.setPkMatchId(7);
        match.setFkATeamID(10);
        match.setFkBTeamID(20);
        MatchScore score = new MatchScore();
        score.setFkMatchId(7);
        score.setFkTeamId(20);
        score.setInning(1);
        score.setOversPlayed("3.2");
        score.setTotalRun(40);
        score.setTotalWicket(2);
        // The striker is Ava (201) and the non-striker Ben (202); the score carries 3.2 overs, 40
        // runs and 2 wickets.
        Intent intent = new Intent().putExtra("striker", player(201, "Ava")).putExtra("non_striker", player(202, "Ben"))
                .putExtra("teamId", 10).putExtra("bat_match_detail", score).putExtra("match", match).putExtra("match_overs", "20").putExtra("title", "Run out");
        intent.setClassName("com.norvirex.norvirex", RunOutActivity.class.getName());
        return Robolectric.buildActivity(RunOutActivity.class, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        // Enabled again before each click, so each click starts from the same enabled state
        // whatever the previous click did.
        Clicks.enable();
        a.findViewById(id).performClick();
    }

    /** The fielder comes from the fielding side's picker. */
    private static void pickFielder(RunOutActivity activity) {
        click(activity, com.norvirex.gcc.R.id.cardFielder1);
        // The fielder card should start TeamPlayerActivity, with "Select Fielder" passed in the
        // select_bowler extra.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamPlayerActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("Select Fielder", asked.getStringExtra("select_bowler"));
        // Sending RESULT_OK with Cal (101) back to the activity stands in for the scorer picking a
        // fielder.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("Selected Player", player(101, "Cal")));
    }

    @Test
    public void runOutOffAWideAsksForTheNextBatsmanWithTheWideCounted() {
        RunOutActivity activity = open();
        // viewBatsman2 picks Ben (202) as the one run out, as the second test's dismissed_batsman
        // confirms.
        click(activity, com.norvirex.gcc.R.id.viewBatsman2);
        pickFielder(activity);
        click(activity, com.norvirex.gcc.R.id.btnWideBall);
        activity.edtRun.setText("1");
        click(activity, com.norvirex.gcc.R.id.btn_out);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // "PlayerSelectionOut" in select_bowler marks the next-batsman picker the activity starts
        // after the wicket.
        assertEquals("PlayerSelectionOut", next.getStringExtra("select_bowler"));
        // A wide is no legal ball: the wicket falls at 3.2 still; the wide's run and the one run taken count.
        assertEquals("3.2", next.getStringExtra("totalOver"));
        assertEquals(42, next.getIntExtra("TOTAlRUN", 0));
        // 2 wickets at launch + this run out = 3.
        assertEquals(3, next.getIntExtra("wicket", 0));
    }

    /** The tenth wicket of eleven falls off a wide: no batter is left, so the wicket is returned without asking for one. */
    @Test
    public void runOutOffAWideForTheLastWicketAsksForNoNextBatsman() {
        RunOutActivity activity = open();
        // The wicket count is raised on the activity's matchScore after launch. 9 down plus this
        // run out makes 10, which leaves one of the eleven-man squad and no partner for them.
        activity.matchScore.setTotalWicket(9);
        click(activity, com.norvirex.gcc.R.id.viewBatsman2);
        pickFielder(activity);
        click(activity, com.norvirex.gcc.R.id.btnWideBall);
        activity.edtRun.setText("1");
        click(activity, com.norvirex.gcc.R.id.btn_out);

        // No picker is started because no batter is left; instead the activity sets its result
        // directly.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(202, ((Player) shadowOf(activity).getResultIntent().getParcelableExtra("dismissed_batsman")).getPkPlayerId());
    }

    @Test
    public void withoutAFielderNothingIsReturned() {
        RunOutActivity activity = open();
        // A batter is chosen but no fielder. Pressing out then starts nothing and does not finish
        // the activity.
        click(activity, com.norvirex.gcc.R.id.viewBatsman1);
        click(activity, com.norvirex.gcc.R.id.btn_out);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(false, activity.isFinishing());
    }
}
