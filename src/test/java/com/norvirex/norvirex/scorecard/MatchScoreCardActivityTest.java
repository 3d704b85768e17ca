package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.booking.database.PlayerSquadContract;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.matches.StartInningsActivity;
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

import butterknife.internal.Clicks;

/** The scorer opens the scoring screen from the innings start and scores a four and a single: score, overs and strike follow. */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreCardActivityTest {

    private static Player player(int id, String name) {
        Player p = new Player();
        p.setPkPlayerId(id);
        p.setName(name);
        return p;
    }

    private static MatchScore score(int id, int teamId) {
        MatchScore s = new MatchScore();
        s.setPkMatchDetId(id);
        s.setFkMatchId(7);
        s.setFkTeamId(teamId);
        s.setInning(1);
        s.setOversPlayed("0");      // as the toss creates it
        return s;
    }

    private static Team team(int id, String name) {
        Team t = new Team();
        t.setPk_teamID(id);
        t.setName(name);
        return t;
    }

    private static void pick(StartInningsActivity activity, int viewId, Player picked) {
        Clicks.enable();
        activity.findViewById(viewId).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("Selected Player", picked));
    }

    /** Match 7, Lions (10) v Tigers (20), one innings each; the scorer (user 5) signed in and the Lions' playing squad stored, as before the toss. */
    private static Match lionsAndTigers() {
        com.google.gson.JsonObject scorer = new com.google.gson.JsonObject();
        scorer.addProperty("user_id", 5);
        NorviRex.getInstance().saveCurrentUser(scorer);
        NorviRex.getInstance().setAppConfig(new com.google.gson.Gson().fromJson("{\"color_accent\":\"#FFB300\"}", com.norvirex.norvirex.model.YourAppConfig.class));
        for (int id : new int[]{201, 202, 203}) {
            android.content.ContentValues squad = new android.content.ContentValues();
            squad.put(PlayerSquadContract.COLUMN_MATCH_ID, 7);
            squad.put(PlayerSquadContract.COLUMN_TEAM_ID, 10);
            squad.put(PlayerSquadContract.COLUMN_PLAYER_ID, id);
            NorviRex.getInstance().database.insertAll(PlayerSquadContract.TABLE_NAME, new android.content.ContentValues[]{squad});
        }
        Match match = new Match();
        match.setPkMatchId(7);
        match.setFkATeamID(10);
        match.setFkBTeamID(20);
        match.setTeamA("Lions");
        match.setTeamB("Tigers");
        match.setInning(1);
        return match;
    }

    /** Lions bat first in a five-over match: the innings is started with Ava, Ben and Cal, and the scoring screen opens. */
    private static MatchScoreCardActivity scoringScreen() {
        Match match = lionsAndTigers();
        match.setOvers("5");
        match.setFkBatFirstTeamID(10);
        Intent intent = scoring(match).putExtra("FromStartMatch", true);
        StartInningsActivity start = Robolectric.buildActivity(StartInningsActivity.class, intent).setup().get();
        pick(start, R.id.viewBatsman1, player(201, "Ava"));
        pick(start, R.id.viewBatsman2, player(202, "Ben"));
        pick(start, R.id.viewFielder1, player(101, "Cal"));
        Clicks.enable();
        start.findViewById(R.id.btnStartInnings).performClick();
        Intent scoring = shadowOf(start).getNextStartedActivity();
        assertEquals(MatchScoreCardActivity.class.getName(), scoring.getComponent().getClassName());

        return Robolectric.buildActivity(MatchScoreCardActivity.class, scoring).setup().get();
    }

    /** Lions (10) batting against Tigers (20) in the match given, as the scoring screen is opened on it. */
    /** The scoring screen in a super over's second innings, Ava and Ben batting to Cal, its signs closed. */
    private static MatchScoreCardActivity secondSuperOverInnings() {
        Match match = lionsAndTigers();
        match.setOvers("5");
        match.setCurrentInning(2);
        match.setIsSuperOver(1);
        Intent intent = scoring(match).putExtra("striker", player(201, "Ava")).putExtra("non_striker", player(202, "Ben")).putExtra("select_bowler", player(101, "Cal"))
                .putExtra("extra_super_over_innings", 2);
        MatchScoreCardActivity activity = Robolectric.buildActivity(MatchScoreCardActivity.class, intent).setup().get();
        helpClosed(activity);
        return activity;
    }

    private static Intent scoring(Match match) {
        return new Intent().putExtra("match", match).putExtra("team_A", team(10, "Lions")).putExtra("team_B", team(20, "Tigers"))
                .putExtra("bat_match_detail", score(1, 10)).putExtra("bowl_match_detail", score(2, 20));
    }

    /** The screen as a scorer has it before the first ball: its scoring guide and the help signs closed. */
    private static void helpClosed(MatchScoreCardActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.presenter.dismiss();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ivClose).performClick();     // the help signs close first
    }

    /** A finger's tap at the middle of the view: it reaches whatever is on top there. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aFourAndASingleShowOnTheScoreAndMoveTheStrike() {
        MatchScoreCardActivity activity = scoringScreen();
        TextView total = activity.findViewById(R.id.tvRunStatics);
        assertEquals("0/0", total.getText().toString());
        // The scoring guide comes up a second in; a tap on what it shows moves it on to the striker.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.presenter.isShowing());
        activity.clickListener.onShowcaseClick(R.id.layScoring, activity.layScoring);
        assertTrue(activity.presenter.isShowing());
        activity.presenter.dismiss();
        // A four goes through the wagon wheel (the scorer marks the shot and comes back); a single is recorded at once.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ivClose).performClick();     // the help signs close first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Clicks.enable();
        activity.findViewById(R.id.btnFour).performClick();
        Intent wagon = shadowOf(activity).getNextStartedActivity();
        assertEquals(WagonWheelActivityKt.class.getName(), wagon.getComponent().getClassName());
        shadowOf(activity).receiveResult(wagon, Activity.RESULT_OK, new Intent(wagon).putExtra("extra_wagon_angle", 45.0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Clicks.enable();
        activity.findViewById(R.id.btnOne).performClick();
        assertEquals("5/0", total.getText().toString());
        assertEquals("0.2", MatchScoreCardActivity.battingMatchScore.getOversPlayed());
        // Ava hits the four and then the single, crossing to the other end: Ben is on strike.
        for (PlayerBattingInfo b : NorviRex.getInstance().database.getPlayerBattingInfo(7, 1)) {
            assertEquals(b.getFkPlayerId() == 201 ? 5 : 0, b.getRunScored());
            assertEquals(b.getFkPlayerId() == 202, b.isStriker());
        }
        // A new bowler picked from the bowler list keeps the balls already scored.
        Player dan = player(102, "Dan");
        dan.setBowlingInfo(null);      // no figures yet in this match
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("Selected Player", dan));
        assertEquals("5/0", total.getText().toString());
        assertEquals("Dan", ((TextView) activity.findViewById(R.id.tvBowlerName)).getText().toString());
        // Four more singles end the over; the bowler picked for the next over bowls its first ball, 1.1.
        for (int i = 0; i < 5; i++) {
            if (i == 4) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                OverCompleteFragment over = (OverCompleteFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
                over.getDialog().findViewById(R.id.btnNextOver).performClick();
                Player cal = player(101, "Cal");
                cal.setBowlingInfo(null);
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Selected Player", cal));
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            Clicks.enable();
            activity.findViewById(R.id.btnOne).performClick();
        }
        assertEquals("1.1", MatchScoreCardActivity.ballStatistics.getBall());
        assertEquals("10/0", total.getText().toString());
    }

    /** A first match's scoring guide moves on at a tap on what it shows (a run, the striker, the settings, the bowling side) and ends; a tap on One then scores. */
    @Test
    public void theScoringGuideEndsOnTheTapsItAsksForAndScoringGoesOn() {
        MatchScoreCardActivity activity = scoringScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.btnOne, R.id.tvStrikerName, R.id.btn_setting, R.id.rbOverWicket}) {
            assertTrue(activity.presenter.isShowing());
            tap(activity.findViewById(id));
        }
        assertFalse(activity.presenter.isShowing());
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(activity.findViewById(R.id.btnOne));     // the first run tap puts the help signs away
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnOne));
        assertEquals("1/0", ((TextView) activity.findViewById(R.id.tvRunStatics)).getText().toString());
    }

    /** Offline, a scored ball is saved to the match's sync file, to be sent once the scorer is online. */
    @Test
    public void offlineABallIsSavedToTheSyncFile() throws Exception {
        MatchScoreCardActivity activity = scoringScreen();
        helpClosed(activity);
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnOne));
        java.io.File sync = new java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "NorviRexSyncFile/7/syncRequest.json");
        assertEquals(7, new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(sync.toPath()))).getInt("match_id"));
    }

    /** The extras, the wicket and undo are keys beside the runs: a finger's Wide scores a wide, No ball asks its runs, Bye and Leg bye score the runs tapped in their lists, Out asks how, Undo asks to take the ball back. */
    @Test
    public void aFingerReachesTheExtrasOutAndUndo() {
        MatchScoreCardActivity activity = scoringScreen();
        helpClosed(activity);
        TextView total = activity.findViewById(R.id.tvRunStatics);
        int[] keys = {R.id.btnWide, R.id.btnNoBall, R.id.btnBYE, R.id.btnLB};
        String[] asked = {"run_type_WIDE ", "run_type_NB", "run_type_BYE", "run_type_LBW"};
        int[] runRow = {-1, -1, 2, 1};     // 3 byes, 2 leg byes, tapped in their dialogs' run lists
        for (int i = 0; i < keys.length; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            tap(activity.findViewById(keys[i]));
            app.media.RunInputDialog runs = (app.media.RunInputDialog) activity.getSupportFragmentManager().findFragmentByTag(asked[i]);
            if (runRow[i] >= 0) {
                assertEquals(View.GONE, runs.getDialog().findViewById(R.id.layBye).getVisibility());
                tap(runs.runsList.getChildAt(runRow[i]));
            }
            runs.getDialog().findViewById(i == 1 ? R.id.btnCancel : R.id.btnDone).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("6/0", total.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnOut));
        assertEquals(OutHowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnUndo));
        TextView asks = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage);
        assertEquals(activity.getString(R.string.alert_msg_confirmed_undo), asks.getText().toString());
    }

    /** The drawer's End Match asks the match's result; in the first innings its box offers to abandon it. */
    @Test
    public void endMatchFromTheDrawerAsksTheResult() {
        MatchScoreCardActivity activity = scoringScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.presenter.dismiss();
        activity.navigationView.getMenu().performIdentifierAction(R.id.navEndMatch, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_match_result), ((TextView) result.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(activity.getString(R.string.mnu_abandon), ((TextView) result.findViewById(R.id.cbMatchDrawn)).getText().toString());
    }

    /** A team tapped in the result dialog and then cancelled is no pick: the reopened dialog asks for a winner again. */
    @Test
    public void aCancelledWinnerIsNotTheResultOfTheReopenedDialog() {
        MatchScoreCardActivity activity = scoringScreen();
        helpClosed(activity);
        android.app.Dialog result = null;
        for (int i = 0; i < 2; i++) {
            activity.navigationView.getMenu().performIdentifierAction(R.id.navEndMatch, 0);
            shadowOf(Looper.getMainLooper()).idle();
            result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (i == 0) result.findViewById(com.norvirex.gcc.R.id.viewBatsman1).performClick();
            result.findViewById(i == 0 ? com.norvirex.gcc.R.id.btnNegative : com.norvirex.gcc.R.id.btnPositive).performClick();
        }
        assertTrue(result.isShowing());
    }

    /** The over dialog's End innings in the last innings ends the match: its result comes from the scores, no reason is asked. */
    @Test
    public void endingTheLastInningsShowsTheResult() {
        Match match = lionsAndTigers();
        match.setCurrentInning(2);
        match.setOvers("5");
        match.setFkBatFirstTeamID(20);
        MatchScore chase = score(1, 10), first = score(2, 20);
        chase.setInning(2);
        chase.setTotalRun(12);
        chase.setInningStartTime("2026-12-19T10:30:00");
        first.setTotalRun(10);
        first.setInningStartTime("2026-12-19T10:00:00");     // Tigers batted first: 10 to win
        NorviRex.getInstance().database.insert(app.booking.database.MatchScoreKeys.TABLE_NAME, chase.getContentValues());
        NorviRex.getInstance().database.insert(app.booking.database.MatchScoreKeys.TABLE_NAME, first.getContentValues());
        Intent intent = new Intent().putExtra("match", match).putExtra("team_A", team(10, "Lions")).putExtra("team_B", team(20, "Tigers"))
                .putExtra("bat_match_detail", chase).putExtra("bowl_match_detail", first);
        MatchScoreCardActivity activity = Robolectric.buildActivity(MatchScoreCardActivity.class, intent).setup().get();
        activity.onInningsEnded();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EndMatchDialogFragment end = (EndMatchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        assertEquals("Lions won by 2 wickets", end.tvResult.getText().toString());
    }

    /** With ball video on, a tap on Record before any auto-video countdown has run starts the ball's recording. */
    @Test
    public void recordBeforeAnyCountdownStartsTheBallVideo() {
        Match match = lionsAndTigers();
        match.setOvers("5");
        Intent intent = scoring(match).putExtra("extra_is_video_analyst", 1).putExtra("extra_is_ball_video_enable", 1);
        MatchScoreCardActivity activity = Robolectric.buildActivity(MatchScoreCardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.presenter.dismiss();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(activity.btnRecord);
        assertFalse(activity.btnRecord.isEnabled());     // recording: the key waits for the ball's end
    }

    /** In a super over's second innings a single past the first innings' nothing ends it: the over dialog opens. */
    @Test
    public void theSecondSuperOverInningsEndsOnItsWinningRun() {
        MatchScoreCardActivity activity = secondSuperOverInnings();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnOne));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") instanceof OverCompleteFragment);
    }

    /** A wicket in a super over's second innings is stored with that innings and the super over's number, as its other balls are. */
    @Test
    public void aSuperOverWicketKeepsItsInningsAndNumber() {
        MatchScoreCardActivity activity = secondSuperOverInnings();
        activity.handleActivityResult(new Intent().putExtra("extra_is_out", true).putExtra("out_type", "bowled").putExtra("dismissed_batsman", MatchScoreCardActivity.striker));
        assertEquals(2, MatchScoreCardActivity.superOverBall.getInning());
        assertEquals(1, MatchScoreCardActivity.superOverBall.getSuperOverNumber());
    }

    /** After an undo, confirming the end of the innings ends it. */
    @Test
    public void anInningsEndsAfterAnUndo() {
        MatchScoreCardActivity activity = scoringScreen();
        helpClosed(activity);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnOne));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnUndo));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.showEndInningDialog();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
        assertTrue(MatchScoreCardActivity.battingMatchScore.getInningEndTime() != null);
    }

    /** In a two-innings match, the over dialog's End innings after an undo asks whether the innings is declared. */
    @Test
    public void aTwoInningsMatchAsksTheDeclarationAfterAnUndo() {
        Match match = lionsAndTigers();
        match.setInning(2);
        match.setCurrentInning(1);
        match.setOvers("90");
        Intent intent = scoring(match).putExtra("striker", player(201, "Ava")).putExtra("non_striker", player(202, "Ben")).putExtra("select_bowler", player(101, "Cal"));
        MatchScoreCardActivity activity = Robolectric.buildActivity(MatchScoreCardActivity.class, intent).setup().get();
        helpClosed(activity);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnOne));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.findViewById(R.id.btnUndo));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
        activity.onInningsEnded();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert") instanceof DeclareInningFragment);
    }
}
