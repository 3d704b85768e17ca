/*
 * Checks the penalty-runs screen by launching PenaltyRunActivityKt with a match, the batting and
 * bowling sides' scores and a bonus flag, then driving its controls as a scorer would. One test
 * picks a side, a reason and a run count and confirms the dialog, then reads the result intent.
 * The other leaves the side unpicked on a bonus and checks that OK opens no dialog and keeps the
 * screen open.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** A penalty on the batting side gives the runs to the fielding side, with the reason picked. */
@RunWith(RobolectricTestRunner.class)
public class PenaltyRunActivityTest {
    @Test
    public void aBattingSidePenaltyGoesToTheFieldingSide() throws Exception {
        // Team A (id 2) is the batting side here and team B (id 1) is fielding, so the penalty
        // goes to id 1.
        Intent intent = new Intent().putExtra("match", new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1)
                        .put("team_a", "Lions").put("team_b", "Tigers")))
                .putExtra("bat_match_detail", new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 2).put("total_run", 40)))
                .putExtra("bowl_match_detail", new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 5).put("team_id", 1).put("total_run", 62)))
                .putExtra("extra_is_bonus", false);
        PenaltyRunActivityKt activity = Robolectric.buildActivity(PenaltyRunActivityKt.class, intent).setup().get();
        ((RadioButton) activity.findViewById(R.id.rbTeamA)).setChecked(true);
        // The reason at position 0 is the one expected back as "Deliberate short run".
        activity.getReasonAdapter().selectItem(0);
        ((EditText) activity.findViewById(R.id.etRuns)).setText("5");
        activity.findViewById(R.id.btnOk).performClick();
        // OK opens a confirmation dialog, and the result is set only after its action button is
        // pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnAction).performClick();
        // Runs posted work on the main looper so the result is set before it is asserted.
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(5, result.getIntExtra("run", 0));
        // Team A was picked as penalised, but the runs are credited to the other team, id 1.
        assertEquals(1, result.getIntExtra("teamId", 0));
        assertEquals("Deliberate short run", result.getStringExtra("extra_end_reason"));
    }

    /** Bonus runs need the side that gets them: with none picked, OK asks for one and awards nothing. */
    @Test
    public void bonusRunsWithNoSidePickedAreNotAwarded() throws Exception {
        Intent intent = new Intent().putExtra("match", new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1)
                        .put("team_a", "Lions").put("team_b", "Tigers")))
                .putExtra("bat_match_detail", new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 2).put("total_run", 40)))
                .putExtra("bowl_match_detail", new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 5).put("team_id", 1).put("total_run", 62)))
                .putExtra("extra_is_bonus", true);
        PenaltyRunActivityKt activity = Robolectric.buildActivity(PenaltyRunActivityKt.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etRuns)).setText("5");
        activity.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();

        // No dialog means no confirmation step was reached, so no runs were awarded.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
