/*
 * Checks the preview of an edited scorecard for match 5. A match, a first-innings score of 7/1 and
 * one batter are stored locally, and the change list is passed as a JSON string. The test then
 * checks that the preview lists the change, shows the innings score and builds a batting table.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.PlayerBattingInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.booking.database.DatabaseHelper;
import app.booking.database.MatchColumns;
import app.booking.database.MatchScoreKeys;

/** The preview of an edited scorecard lists the changes and each innings' recalculated score and batters. */
@RunWith(RobolectricTestRunner.class)
public class PreviewScoreboardActivityTest {
    @Test
    public void showsTheChangesAndTheInningsScorecard() throws Exception {
        DatabaseHelper db = NorviRex.getInstance().getLocalStore();
        // Match 5 is between teams 2 and 1. Team 2 bats in the first innings, going by the score
        // row below.
        db.insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{new Match(new JSONObject().put("match_id", 5).put("team_a_id", 2).put("team_b_id", 1)
                ).getContentValueAll()});
        // The innings total of 7 runs for 1 wicket is what the preview is expected to render as
        // "7/1".
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 2)
                .put("inning", 1).put("total_run", 7).put("total_wicket", 1).put("overs_played", "0.4")).getContentValues()});
        // The one batter, for match 5, team 2 and innings 1, gives the batting list one row under
        // its header.
        PlayerBattingInfo batter = new PlayerBattingInfo();
        batter.setFkMatchId(5);
        batter.setFkTeamId(2);
        batter.setFkPlayerId(3);
        batter.setInning(1);
        batter.setRunScored(7);
        db.saveBattingInfo(batter);
        // The changes are handed over as a JSON array string in filter_data_list, each with a
        // title and a detail. The detail is what the row shows.
        JSONArray changes = new JSONArray().put(new JSONObject().put("title", "Over 1, ball 3").put("detail", "6 runs changed to 2 runs"));
        Intent intent = new Intent(NorviRex.getInstance(), PreviewScoreboardActivity.class).putExtra("match_id", 5).putExtra("filter_data_list", changes.toString());

        PreviewScoreboardActivity activity = Robolectric.buildActivity(PreviewScoreboardActivity.class, intent).setup().get();
        // The activity's loading is posted to the main looper. Idling it lets that work finish
        // before the views are read.
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.recycleChanges);
        // Layout is forced so the change list creates its first row view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("6 runs changed to 2 runs", ((TextView) list.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        TextView score = activity.findViewById(R.id.lay1stInn).findViewById(R.id.txt_score);
        assertEquals("7/1", score.getText().toString());
        RecyclerView batting = activity.findViewById(R.id.lay1stInn).findViewById(R.id.recycle_batting);
        assertEquals(2, batting.getAdapter().getItemCount()); // header and the one batter
    }
}
