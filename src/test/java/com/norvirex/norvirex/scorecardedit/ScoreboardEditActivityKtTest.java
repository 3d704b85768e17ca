/*
 * Drives the scoreboard edit screen for match 77 against the test API server. One case opens a
 * live first innings, edits a ball through the edit-ball screen and checks the stored ball and the
 * change log returned on back. Another opens a completed match, edits a ball and publishes, then
 * checks the recalculated total and that the preview's OK finishes with RESULT_OK. The last case
 * records a change from a wide to two runs and checks its wording. The change log built by these
 * edits is returned in filter_data_list when the screen is left.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.MatchInning;
import com.norvirex.norvirex.model.OverBall;
import com.norvirex.norvirex.model.OverCommentaryData;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Editing a live match's scorecard: a ball changed on the edit-ball screen is stored and listed as a change. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardEditActivityKtTest extends ApiServerTest {
    @Test
    public void anEditedBallLandsInTheMatch() throws Exception {
        // A live match is opened by innings number and team ids, not by a list of innings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreboardEditActivityKt.class)
                .putExtra("match_id", 77).putExtra("match_inning", 1).putExtra("extra_is_live", true)
                .putExtra("extra_match_result", "Innings break").putExtra("team_A", "Hawks").putExtra("team_B", "Owls")
                .putExtra("teamId_A", 11).putExtra("teamId_B", 12).putExtra("current_inning", 1).putExtra("extra_is_super_over", 0);
        ScoreboardEditActivityKt activity = Robolectric.buildActivity(ScoreboardEditActivityKt.class, intent).setup().get();
        // The test keeps the list the activity fills later. The loop below watches its size
        // because it is filled in place.
        ArrayList<OverCommentaryData> overs = activity.getFirstInningCommentary();
        // The loop waits for at least two overs in the list and for match 77's balls to be stored.
        // It stops after about 40 s, and a later assertion fails if loading never finished.
        for (int i = 0; i < 400 && (overs.size() < 2 || NorviRex.getInstance().getLocalStore().getBallStatistics(77) == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("1st innings 3/1", ((android.widget.TextView) activity.findViewById(com.norvirex.norvirex.R.id.tv1stInnName)).getText() + " "
                + ((android.widget.TextView) activity.findViewById(com.norvirex.norvirex.R.id.tv1stInnScore)).getText());
        // The first ball of the second over. The 0 and 1 passed with it come back below as
        // position and extra_parent_position.
        OverBall ball = overs.get(1).getBalls().get(0);
        activity.onOverBallClicked(ball, 0, 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditBallActivity.class.getName(), edit.getComponent().getClassName());

        // Because the copy is a different object, the change reaches the store only if the
        // activity applies the returned ball.
        Parcel parcel = Parcel.obtain(); // the edit screen hands back its own copy of the ball
        parcel.writeParcelable(edit.getParcelableExtra("extra_ball_statistics"), 0);
        parcel.setDataPosition(0);
        OverBall four = parcel.readParcelable(OverBall.class.getClassLoader());
        four.setRun(4);
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("position", 0)
                .putExtra("extra_parent_position", 1).putExtra("extra_ball_statistics", four));

        // The stored ball had been worth 2 runs, so the log entry below reads "Runs changed to 4
        // from 2".
        assertEquals(4, NorviRex.getInstance().getLocalStore().getBallStatistics(77, 1).get(2).getRun()); // 1.1, the first innings' last ball
        activity.onBackPressed();
        // Pressing back finishes with the accumulated change descriptions as a string under
        // filter_data_list.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("filter_data_list").contains("Runs changed to 4 from 2"));
    }

    /** A completed match, opened as its scoreboard opens it: its players are stored, a wicket opens the dismissal editor, Publish recalculates the innings for the preview, whose Publish syncs the match. */
    @Test
    public void aCompletedMatchIsEditedAndPublished() throws Exception {
        // A completed match is opened with its innings list, with team 11 batting first and team
        // 12 second.
        ArrayList<MatchInning> innings = new ArrayList<>();
        innings.add(new MatchInning(new JSONObject("{\"inning\": 1, \"team_id\": 11}"), "Hawks"));
        innings.add(new MatchInning(new JSONObject("{\"inning\": 2, \"team_id\": 12}"), "Owls"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreboardEditActivityKt.class).putExtra("match_id", 77)
                .putExtra("extra_match_innings", innings).putExtra("extra_is_live", false).putExtra("team_A", "Hawks").putExtra("team_B", "Owls");
        ScoreboardEditActivityKt activity = Robolectric.buildActivity(ScoreboardEditActivityKt.class, intent).setup().get();
        // The match is fetched and stored asynchronously. Player names such as Ava (201) are
        // stored with it, as checked next.
        settle(() -> NorviRex.getInstance().getLocalStore().getMatchFromId(77) != null);
        assertEquals("Ava", NorviRex.getInstance().getLocalStore().getPlayerName(201));
        // The second ball of the first over is a wicket. Clicking a dismissed ball opens the
        // dismissal editor, not the ball editor.
        activity.onOverBallClicked(activity.getFirstInningCommentary().get(0).getBalls().get(1), 1, 0, 1);
        assertEquals(EditBallOutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        OverBall first = activity.getFirstInningCommentary().get(0).getBalls().get(0);
        // getNextStartedActivity consumed the dismissal editor intent above, so the intent read
        // next is this click's ball editor.
        activity.onOverBallClicked(first, 0, 0, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        first.setRun(4);     // the single of ball 0.1 made a four
        // This time the same ball object is changed and returned, unlike the parcelled copy in the
        // live case.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("position", 0).putExtra("extra_parent_position", 0).putExtra("extra_ball_statistics", first));

        // Publish recalculates the innings before it opens the preview. settle waits for that
        // start, and peek leaves the intent in place for getNextStartedActivity.
        activity.findViewById(com.norvirex.norvirex.R.id.btnPublish).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewScoreboardActivity.class.getName(), preview.getComponent().getClassName());
        // The total has already been rewritten in the local store when the preview starts.
        assertEquals(6, NorviRex.getInstance().getLocalStore().getMatchScores(77).get(0).getTotalRun());     // Hawks 3 + 3
        // An OK from the preview, even with no data, syncs the match. The screen then finishes
        // with RESULT_OK.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        settle(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWideMadeTwoRunsIsNotedWithTheOldExtraAndTheNewRuns() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreboardEditActivityKt.class)
                .putExtra("match_id", 77).putExtra("match_inning", 1).putExtra("extra_is_live", true)
                .putExtra("extra_match_result", "Innings break").putExtra("team_A", "Hawks").putExtra("team_B", "Owls")
                .putExtra("teamId_A", 11).putExtra("teamId_B", 12).putExtra("current_inning", 1).putExtra("extra_is_super_over", 0);
        ScoreboardEditActivityKt activity = Robolectric.buildActivity(ScoreboardEditActivityKt.class, intent).setup().get();
        // The old ball is a wide: no bat runs, one extra run and code WD.
        OverBall wide = new OverBall();
        wide.setBall("1.1");
        wide.setRun(0);
        wide.setExtraTypeId(1);
        wide.setExtraTypeCode("WD");
        wide.setExtraRun(1);
        // The new ball is two runs off the bat with an empty extra code.
        OverBall two = new OverBall();
        two.setBall("1.1");
        two.setRun(2);
        two.setExtraTypeCode("");
        // The change is recorded directly, without going through the edit screen.
        activity.describeBallChanges(wide, two);
        activity.onBackPressed();
        // When the extra type changes, the entry names the old extra and its runs ("WD+1"). It
        // does not use the "Runs changed to" form seen in the first case.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("filter_data_list").contains("Changed to 2 from WD+1"));
    }
}
