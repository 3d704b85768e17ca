/*
 * Builds a scoring screen from the innings start, taps Out, and passes each result back by hand
 * with receiveResult, since Robolectric only records the activities that are started. Two
 * dismissals are checked. Bowled puts the striker out and credits the bowler. A run out of the
 * non-striker for one run goes through RunOutActivity and the wagon wheel and credits no wicket to
 * the bowler. The scoring screen and the intent that opened OutHowActivity are kept in static
 * fields, so each test can answer the screen that asked.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.booking.database.PlayerSquadContract;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.matches.StartInningsActivity;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import butterknife.internal.Clicks;

/** The scorer taps Out on the scoring screen, picks Bowled and the incoming batter: the wicket is the bowler's and shows on the score. */
@RunWith(RobolectricTestRunner.class)
public class OutHowActivityTest {

    /**
     * Sets only an id and a name. Ids 201 to 204 are the Lions' squad rows stored in tapOut; 101
     * and 102 are bowling-side picks.
     */
    private static Player player(int id, String name) {
        Player p = new Player();
        p.setPkPlayerId(id);
        p.setName(name);
        return p;
    }

    /**
     * A fresh innings-1 detail of match 7 with no overs played. Id 1 for team 10 is the batting
     * side, id 2 for team 20 the bowling side.
     */
    private static MatchScore score(int id, int teamId) {
        MatchScore s = new MatchScore();
        s.setPkMatchDetId(id);
        s.setFkMatchId(7);
        s.setFkTeamId(teamId);
        s.setInning(1);
        s.setOversPlayed("0");
        return s;
    }

    private static Team team(int id, String name) {
        Team t = new Team();
        t.setPk_teamID(id);
        t.setName(name);
        return t;
    }

    /**
     * Takes the next intent the activity started, checks it is the player picker, and returns the
     * player under Selected Player. Started intents are taken in order, so each click that opens
     * the picker is answered before the next one.
     */
    private static void answer(Activity activity, Player picked) {
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamPlayerActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("Selected Player", picked));
    }

    private static void click(Activity activity, int id) {
        // Clicks are re-enabled before every performClick, so each of several clicks in a test is
        // handled.
        Clicks.enable();
        activity.findViewById(id).performClick();
    }

    /** The scoring screen as the innings start opens it: Ava on strike, Ben at the other end, Cal bowling; Out is tapped. */
    private static MatchScoreCardActivity scoring;
    /**
     * The intent the scoring screen started for OutHowActivity. The dismissal is returned against
     * it, so the screen takes it as the answer to its Out request.
     */
    private static Intent outAsked;

    private static OutHowActivity tapOut() {
        // A signed-in scorer, user 5, and an app config are set before any screen is built.
        com.google.gson.JsonObject scorer = new com.google.gson.JsonObject();
        scorer.addProperty("user_id", 5);
        NorviRex.getInstance().saveCurrentUser(scorer);
        NorviRex.getInstance().setAppConfig(new com.google.gson.Gson().fromJson("{\"color_accent\":\"#FFB300\"}", com.norvirex.norvirex.model.YourAppConfig.class));
        Match match = new Match();
        match.setPkMatchId(7);
        match.setFkATeamID(10);
        match.setFkBTeamID(20);
        match.setTeamA("Lions");
        match.setTeamB("Tigers");
        match.setInning(1);
        match.setOvers("5");
        match.setFkBatFirstTeamID(10);
        Intent intent = new Intent().putExtra("FromStartMatch", true).putExtra("match", match)
                .putExtra("team_A", team(10, "Lions")).putExtra("team_B", team(20, "Tigers"))
                .putExtra("bat_match_detail", score(1, 10)).putExtra("bowl_match_detail", score(2, 20));
        // Four Lions players go into match 7's squad: the two openers, the incoming batter Dev
        // (203) and one spare.
        for (int id : new int[]{201, 202, 203, 204}) {
            android.content.ContentValues squad = new android.content.ContentValues();
            squad.put(PlayerSquadContract.COLUMN_MATCH_ID, 7);
            squad.put(PlayerSquadContract.COLUMN_TEAM_ID, 10);
            squad.put(PlayerSquadContract.COLUMN_PLAYER_ID, id);
            NorviRex.getInstance().database.insertAll(PlayerSquadContract.TABLE_NAME, new android.content.ContentValues[]{squad});
        }
        StartInningsActivity start = Robolectric.buildActivity(StartInningsActivity.class, intent).setup().get();
        // The batting pair is picked first, Ava then Ben, and Cal is picked as bowler after them.
        click(start, R.id.viewBatsman1);
        answer(start, player(201, "Ava"));
        click(start, R.id.viewBatsman2);
        answer(start, player(202, "Ben"));
        click(start, R.id.viewFielder1);
        answer(start, player(101, "Cal"));
        click(start, R.id.btnStartInnings);
        // The scoring screen is built from the intent the innings start launched, which carries
        // the picked players.
        scoring = Robolectric.buildActivity(MatchScoreCardActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(scoring.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage read is granted and the help signs are closed, as a scorer has the screen before
        // the first ball.
        scoring.findViewById(R.id.ivClose).performClick();
        // The clock moves on two seconds before the Out tap, as before every scoring tap in these
        // tests.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        click(scoring, R.id.btnOut);
        outAsked = shadowOf(scoring).getNextStartedActivity();
        assertEquals(OutHowActivity.class.getName(), outAsked.getComponent().getClassName());
        return Robolectric.buildActivity(OutHowActivity.class, outAsked).setup().get();
    }

    @Test
    public void bowledIsRecordedAsTheBowlersWicket() {
        OutHowActivity out = tapOut();
        click(out, com.norvirex.gcc.R.id.btnBowled);
        // Bowled goes straight to the player picker for the incoming batter, with no further
        // screen in between.
        answer(out, player(203, "Dev"));      // the incoming batter
        Intent chosen = shadowOf(out).getResultIntent();
        assertEquals("bowled", chosen.getStringExtra("out_type"));
        // OutHowActivity's result code and intent are handed to the scoring screen against the
        // intent that asked for them.
        shadowOf(scoring).receiveResult(outAsked, shadowOf(out).getResultCode(), chosen);

        // No run and one wicket: 0/1.
        assertEquals("0/1", ((TextView) scoring.findViewById(R.id.tvRunStatics)).getText().toString());
        List<BallStatistics> wickets = NorviRex.getInstance().database.getWicketBalls(7, 1);
        assertEquals(1, wickets.size());
        assertEquals(1, wickets.get(0).getFkDismissTypeID());      // Bowled
        // The dismissed player is the striker, Ava (201).
        assertEquals(201, wickets.get(0).getFkDismissPlayerID());
        // Bowled is credited to the bowler, so Cal's figures show one wicket.
        assertEquals(1, MatchScoreCardActivity.bowler.getBowlingInfo().getWickets());
        // Ava leaves out bowled; Dev comes in at her end and faces the next ball.
        for (PlayerBattingInfo b : NorviRex.getInstance().database.getPlayerBattingInfo(7, 1)) {
            if (b.getFkPlayerId() == 201) assertEquals("OUT", b.getStatus());
            if (b.getFkPlayerId() == 203) assertEquals(true, b.isStriker());
        }
        assertEquals("Dev", MatchScoreCardActivity.striker.getName());
    }

    @Test
    public void runOutOfTheNonStrikerCountsTheRunAndIsNotTheBowlers() {
        OutHowActivity out = tapOut();
        click(out, com.norvirex.gcc.R.id.btnRunOut);
        // Run out is not settled in OutHowActivity itself: it starts RunOutActivity and waits for
        // that screen's result.
        Intent runOutAsked = shadowOf(out).getNextStartedActivity();
        assertEquals(RunOutActivity.class.getName(), runOutAsked.getComponent().getClassName());
        RunOutActivity runOut = Robolectric.buildActivity(RunOutActivity.class, runOutAsked).setup().get();
        // Ben, the non-striker, is the batter run out.
        click(runOut, com.norvirex.gcc.R.id.viewBatsman2);     // Ben
        click(runOut, com.norvirex.gcc.R.id.cardFielder1);
        answer(runOut, player(102, "Dan"));
        // One run was completed before the run out; it is added to the total.
        runOut.edtRun.setText("1");
        click(runOut, com.norvirex.gcc.R.id.btn_out);
        Intent next = shadowOf(runOut).getNextStartedActivity();
        // btn_out starts one more screen. Answering it with extra_out_apply true confirms the run
        // out, and RunOutActivity's result then goes back to OutHowActivity.
        shadowOf(runOut).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("extra_out_apply", true));
        shadowOf(out).receiveResult(runOutAsked, shadowOf(runOut).getResultCode(), shadowOf(runOut).getResultIntent());
        Intent chosen = shadowOf(out).getResultIntent();
        assertEquals("run_out", chosen.getStringExtra("out_type"));
        shadowOf(scoring).receiveResult(outAsked, shadowOf(out).getResultCode(), chosen);
        // Every run out goes by the wagon wheel before it is recorded.
        Intent wagon = shadowOf(scoring).getNextStartedActivity();
        assertEquals(WagonWheelActivityKt.class.getName(), wagon.getComponent().getClassName());
        // new Intent(wagon) copies the request and adds no angle, so no shot direction is marked.
        shadowOf(scoring).receiveResult(wagon, Activity.RESULT_OK, new Intent(wagon));

        // The completed run and the wicket: 1/1.
        assertEquals("1/1", ((TextView) scoring.findViewById(R.id.tvRunStatics)).getText().toString());
        BallStatistics ball = NorviRex.getInstance().database.getWicketBalls(7, 1).get(0);
        assertEquals(6, ball.getFkDismissTypeID());      // Run Out
        // The dismissed player is Ben (202), not the striker.
        assertEquals(202, ball.getFkDismissPlayerID());
        // A run out is not the bowler's, so Cal's wickets stay at 0.
        assertEquals(0, MatchScoreCardActivity.bowler.getBowlingInfo().getWickets());
    }
}
