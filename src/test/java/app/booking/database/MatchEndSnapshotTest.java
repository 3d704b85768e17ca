/*
 * Bulk-inserts two innings rows for match 5 from JSON: team 2 bats inning 1 and team 3 bats inning
 * 2. It then records penalty runs for both innings and a plain note for the first. Each JSON
 * reader must keep to its inning: getPenaltyRunsJson(5, 1) returns one entry, and
 * getMatchDetailsJson(5, 2) returns only the team 3 row.
 */
package app.booking.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.norvirex.norvirex.model.MatchScore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The end-of-match snapshot file: an innings' penalty runs are its penalty notes only; its details are that innings' rows. */
@RunWith(RobolectricTestRunner.class)
public class MatchEndSnapshotTest {
    @Test
    public void penaltyRunsAndDetailsAreTheInningsOwn() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        MatchScore first = new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 2).put("inning", 1));
        MatchScore second = new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 5).put("team_id", 3).put("inning", 2));
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{first.getContentValues(), second.getContentValues()});
        // recordPenaltyRuns builds the note text from the runs, team name and reason, giving "5
        // penalty runs to Tigers (ball hit helmet)" as asserted below.
        db.recordPenaltyRuns(null, first, null, 5, 3, "Tigers", "ball hit helmet");
        // This plain note sits in the same inning, so the count of one below shows non-penalty
        // notes are left out.
        db.addMatchNote(first, "Drinks");
        // The second innings' penalty must not appear in inning 1's list.
        db.recordPenaltyRuns(null, second, null, 5, 2, "Lions", "");
        JSONArray penalties = db.getPenaltyRunsJson(5, 1);
        assertEquals(1, penalties.length());
        assertEquals("5 penalty runs to Tigers (ball hit helmet)", penalties.getJSONObject(0).getString(MatchNoteKeys.NOTE));
        JSONArray details = db.getMatchDetailsJson(5, 2);
        assertEquals(1, details.length());
        assertEquals(3, details.getJSONObject(0).getInt(MatchScoreKeys.FK_TEAM_ID));
        db.close();
    }
}
