/*
 * Drives StartInningsActivity for match 7 between teams 10 and 20. The first test opens it from
 * the start-match flow and picks striker, non-striker and bowler through pick. pick clicks a slot,
 * checks that TeamPlayerActivity was asked with the role and the side's team id, and feeds the
 * chosen player back as that activity's result. Starting the innings must then write two batting
 * rows and a bowling row to the local database and open the scoring screen. The second test opens
 * the screen without the start-match flag and checks that the match summary pairs the bat-first
 * team's name with its id.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import butterknife.internal.Clicks;

@RunWith(RobolectricTestRunner.class)
public class StartInningsActivityTest {

    @Before
    public void enableClicks() {
        Clicks.enable();
        // Gives the app a config with an accent colour before each activity is built.
        NorviRex.getInstance().setAppConfig(new com.google.gson.Gson().fromJson("{\"color_accent\":\"#FFB300\"}", com.norvirex.norvirex.model.YourAppConfig.class));
    }

    private static Team team(int id, String name) {
        Team t = new Team();
        t.setPk_teamID(id);
        t.setName(name);
        return t;
    }

    /**
     * Every score belongs to match 7 and inning 1; only its id and team differ.
     */
    private static MatchScore score(int id, int teamId) {
        MatchScore s = new MatchScore();
        s.setPkMatchDetId(id);
        s.setFkMatchId(7);
        s.setFkTeamId(teamId);
        s.setInning(1);
        return s;
    }

    private static Player player(int id, String name) {
        Player p = new Player();
        p.setPkPlayerId(id);
        p.setName(name);
        return p;
    }

    /** The picker is asked for the side's players, and the pick comes back as the picker returns it. */
    private static void pick(StartInningsActivity activity, int viewId, String role, int teamId, Player picked) {
        // Called again before every click here, since pick runs several times in one test.
        Clicks.enable();
        activity.findViewById(viewId).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamPlayerActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(role, asked.getStringExtra("select_bowler"));
        assertEquals(teamId, asked.getIntExtra("teamId", 0));
        // Delivers the player to the activity as though the picker had returned RESULT_OK, so no
        // picker actually runs.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("Selected Player", picked));
    }

    @Test
    public void pickedOpenersAndBowlerAreStoredAndScoringOpens() {
        Match match = new Match();
        match.setPkMatchId(7);
        match.setFkATeamID(10);
        match.setFkBTeamID(20);
        match.setTeamA("Lions");
        match.setTeamB("Tigers");
        match.setInning(1);
        match.setFkBatFirstTeamID(20);
        Intent intent = new Intent().putExtra("FromStartMatch", true).putExtra("match", match)
                .putExtra("team_A", team(10, "Lions")).putExtra("team_B", team(20, "Tigers"))
                .putExtra("bat_match_detail", score(1, 10)).putExtra("bowl_match_detail", score(2, 20));
        intent.setClassName("com.norvirex.norvirex", StartInningsActivity.class.getName());
        StartInningsActivity activity = Robolectric.buildActivity(StartInningsActivity.class, intent).setup().get();

        // Tigers won the toss to bat: they bat, Lions bowl.
        assertEquals("Batting: Tigers", ((TextView) activity.findViewById(R.id.tvBattingTeam)).getText().toString());
        // Batsmen are asked from team 20, the bat-first side, and the bowler from team 10, even
        // though bat_match_detail names team 10.
        pick(activity, R.id.viewBatsman1, "Striker", 20, player(201, "Ava"));
        pick(activity, R.id.viewBatsman2, "Non-striker", 20, player(202, "Ben"));
        pick(activity, R.id.viewFielder1, "Bowler", 10, player(101, "Cal"));
        assertEquals("Ava", activity.strikerName.getText().toString());

        activity.findViewById(R.id.btnStartInnings).performClick();

        // Reads the batting rows for match 7, inning 1: one per opener.
        ArrayList<PlayerBattingInfo> crease = NorviRex.getInstance().database.getPlayerBattingInfo(7, 1);
        assertEquals(2, crease.size());
        for (PlayerBattingInfo b : crease) {
            // Player 201 was picked as striker and gets SB; the other opener gets NSB.
            assertEquals(b.getFkPlayerId() == 201 ? "SB" : "NSB", b.getStatus());
            assertEquals(20, b.getFkTeamId());
        }
        // The bowling row is keyed by player 101, team 10, match 7 and inning 1.
        assertNotNull(NorviRex.getInstance().database.getPlayerBowlingInfo(101, 10, 7, 1));
        Intent scoring = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.scorecard.MatchScoreCardActivity", scoring.getComponent().getClassName());
        // Striker and bowler are passed on to scoring as Player extras.
        assertEquals(201, ((Player) scoring.getParcelableExtra("striker")).getPkPlayerId());
        assertEquals(101, ((Player) scoring.getParcelableExtra("select_bowler")).getPkPlayerId());
    }

    @Test
    public void matchSummaryPairsTheBatFirstNameWithItsIdInTheSecondInning() {
        Match match = new Match();
        match.setPkMatchId(7);
        match.setFkATeamID(10);
        match.setFkBTeamID(20);
        match.setTeamA("Lions");
        match.setTeamB("Tigers");
        // No inning and no FromStartMatch extra are set here, unlike the first test.
        match.setFkBatFirstTeamID(20);
        Intent intent = new Intent().putExtra("match", match)
                .putExtra("team_A", team(10, "Lions")).putExtra("team_B", team(20, "Tigers"))
                .putExtra("bat_match_detail", score(1, 10)).putExtra("bowl_match_detail", score(2, 20));
        intent.setClassName("com.norvirex.norvirex", StartInningsActivity.class.getName());
        StartInningsActivity activity = Robolectric.buildActivity(StartInningsActivity.class, intent).setup().get();

        // Tigers batted first, Lions bat now.
        activity.openMatchSummary();
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals("Tigers", summary.getStringExtra("team1"));
        // teamId_A is 20, not team A's id 10, so the summary takes the bat-first team's name and
        // its own id together.
        assertEquals(20, summary.getIntExtra("teamId_A", 0));
    }
}
