package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rain in the chase of match 7 (Lions v Tigers, 5 overs): the DLS dialog checks the overs typed and ends the match from the server's target. */
@RunWith(RobolectricTestRunner.class)
public class DLMethodDialogFragmentTest {
    private static MatchScore score(int id, int teamId, int inning, int runs, String overs) {
        MatchScore s = new MatchScore();
        s.setPkMatchDetId(id);
        s.setFkMatchId(7);
        s.setFkTeamId(teamId);
        s.setInning(inning);
        s.setTotalRun(runs);
        s.setOversPlayed(overs);
        return s;
    }

    private static Team team(int id, String name) {
        Team t = new Team();
        t.setPk_teamID(id);
        t.setName(name);
        return t;
    }

    /** Lions chase the Tigers' 10 and stand at 8 after 3 overs; the scoring screen opens the DLS dialog. */
    private static DLMethodDialogFragment open() {
        com.google.gson.JsonObject scorer = new com.google.gson.JsonObject();
        scorer.addProperty("user_id", 5);
        NorviRex.getInstance().saveCurrentUser(scorer);
        Match match = new Match();
        match.setPkMatchId(7);
        match.setFkATeamID(10);
        match.setFkBTeamID(20);
        match.setTeamA("Lions");
        match.setTeamB("Tigers");
        match.setInning(1);
        match.setCurrentInning(2);
        match.setOvers("5");
        match.setFkBatFirstTeamID(20);
        match.setIsDL(1);
        MatchScore chase = score(1, 10, 2, 8, "3.0"), first = score(2, 20, 1, 10, "5.0");
        chase.setInningStartTime("2026-12-19T10:30:00");
        first.setInningStartTime("2026-12-19T10:00:00");
        NorviRex.getInstance().database.insert(app.booking.database.MatchScoreKeys.TABLE_NAME, chase.getContentValues());
        NorviRex.getInstance().database.insert(app.booking.database.MatchScoreKeys.TABLE_NAME, first.getContentValues());
        Intent intent = new Intent().putExtra("match", match).putExtra("team_A", team(10, "Lions")).putExtra("team_B", team(20, "Tigers"))
                .putExtra("bat_match_detail", chase).putExtra("bowl_match_detail", first);
        MatchScoreCardActivity activity = Robolectric.buildActivity(MatchScoreCardActivity.class, intent).setup().get();
        DLMethodDialogFragment dls = DLMethodDialogFragment.newInstance("match_7");
        Bundle args = new Bundle();
        args.putParcelable("bat_match_detail", chase);
        args.putParcelable("bowl_match_detail", first);
        args.putParcelable("match", match);
        args.putParcelable("team_A", team(10, "Lions"));
        args.putParcelable("team_B", team(20, "Tigers"));
        dls.setArguments(args);
        dls.show(activity.getSupportFragmentManager(), "dls");
        shadowOf(Looper.getMainLooper()).idle();
        return dls;
    }

    /** The overs fields let a lone decimal point through; OK then asks for valid overs instead of crashing. */
    @Test
    public void aLoneDecimalPointIsRefusedAsOvers() {
        DLMethodDialogFragment dls = open();
        dls.edtOversCont.setText(".");
        assertFalse(dls.validateReducedOvers());
        dls.edtRunsCont.setText("20");
        assertFalse(dls.validateRevisedTarget());
    }

    /** The last 2 overs are lost and the server's target is 9, one more than the Lions' 8: the match is a tie, not a win by 0 runs. */
    @Test
    public void aTargetOneAboveTheTotalEndsInATie() {
        DLMethodDialogFragment dls = open();
        dls.edtOversLost.setText("2");
        dls.revisedTarget = 9;
        MatchScoreCardActivity activity = (MatchScoreCardActivity) dls.getActivity();
        dls.submitDls();
        shadowOf(Looper.getMainLooper()).idle();
        EndMatchDialogFragment end = (EndMatchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        assertEquals("Tie", end.getArguments().getString("extra_end_reason"));
    }
}
