/*
 * Shows the end-innings dialog in a bare activity that records the reason text and type it
 * reports, with match 9 and a batting score at 12.3 overs as arguments. Picking penalty reveals a
 * reason box, reports type 1 and writes one match event to the local store. Picking declare shows
 * the played-overs message and reports type 0.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.booking.database.MatchEventKeys;

/** Ending an innings: the picked reason reaches the scoring screen (all out and penalty count as full overs), a penalty is stored as a match event. */
@RunWith(RobolectricTestRunner.class)
public class EndInningDialogFragmentTest {
    public static class Host extends FragmentActivity implements EndInningDialogFragment.InningEndListener {
        String reason;
        /**
         * Starts at -1 so a dialog that never calls back cannot pass the type checks.
         */
        int type = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onReasonSelected(String reason, int reasonType) {
            this.reason = reason;
            type = reasonType;
        }
    }

    private static EndInningDialogFragment open(Host host) throws Exception {
        EndInningDialogFragment fragment = EndInningDialogFragment.newInstance("End innings");
        Bundle args = new Bundle();
        args.putParcelable("match", new Match(new JSONObject().put("match_id", 9).put("tournament_id", 3)));
        // Team 4 and 12.3 overs here are what the penalty event and the info message are checked
        // against.
        args.putParcelable("bat_match_detail", new MatchScore(new JSONObject().put("match_id", 9).put("team_id", 4).put("inning", 1).put("overs_played", "12.3")));
        fragment.setArguments(args);
        fragment.show(host.getSupportFragmentManager(), "end");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void penaltyIsStoredAndReportedAsFullOversDeclareIsNot() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EndInningDialogFragment fragment = open(host);
        // Choosing penalty makes the reason box visible; its text is saved with the event.
        fragment.viewPenalty.performClick();
        assertEquals(View.VISIBLE, fragment.edtReason.getVisibility());
        fragment.edtReason.setText("slow over rate");
        fragment.btnOk.performClick();
        assertEquals(host.getString(R.string.opt_penalty_inni), host.reason);
        assertEquals(1, host.type);
        // Reads back the events of match 9 to check that OK stored exactly one penalty row with
        // its type, text, team and over.
        try (Cursor c = NorviRex.getInstance().getLocalStore().getReadableDatabase().rawQuery("SELECT " + MatchEventKeys.FK_EVENT_TYPE_ID + ", "
                + MatchEventKeys.EVENT_TEXT + ", " + MatchEventKeys.FK_TEAM_ID + ", " + MatchEventKeys.OVER + " FROM " + MatchEventKeys.TABLE_NAME
                + " WHERE " + MatchEventKeys.FK_MATCH_ID + "=9", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(NorviRex.getInstance().getLocalStore().getEventTypeId("OVERS_REDUCED_PNY"), c.getInt(0));
            // The event text is JSON whose text field holds the typed reason in brackets after a
            // leading space.
            assertEquals(" (slow over rate)", new JSONObject(c.getString(1)).getString("text"));
            assertEquals(4, c.getInt(2));
            assertEquals("12.3", c.getString(3));
        }

        // A fresh dialog on the same host; the stored penalty row is not checked again.
        fragment = open(host);
        fragment.viewEndDec.performClick();
        // Declaring says only the 12.3 overs played count toward net run rate, and reports type 0
        // rather than the full-overs type 1.
        assertEquals(host.getString(R.string.only_played_over_conside_nrr, "12.3"), fragment.tvInfoMsg.getText().toString());
        fragment.btnOk.performClick();
        assertEquals(host.getString(R.string.declare_innings), host.reason);
        assertEquals(0, host.type);
    }
}
