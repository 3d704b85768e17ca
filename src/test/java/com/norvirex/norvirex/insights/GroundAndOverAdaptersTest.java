/*
 * Covers two ground-insights row adapters and one parcel round trip. The show helper hosts any
 * adapter in a laid-out RecyclerView so each row's TextViews can be read by position. The score
 * rows vary match inning, score inning and overs to reach the overs label, the Test innings label
 * and the empty label. The ball rows vary out and extra code to reach the three label cases.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.OverDataHighestRun;
import com.norvirex.norvirex.model.PlayerDataItem;
import com.norvirex.norvirex.model.ScoreOnGroundData;
import com.norvirex.norvirex.model.TitleValueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Ground insights rows: scores with overs or the Test innings; balls of an over labelled W, extra or ball. */
@RunWith(RobolectricTestRunner.class)
public class GroundAndOverAdaptersTest {
    /**
     * Each call builds a fresh activity and gives the list an exact 1080x1920 measure and layout,
     * so every row is bound before text is read.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Every score shares the title "Highest" and the team names Lions and Tigers; only runs,
     * wickets, overs and the two inning numbers change.
     */
    private static ScoreOnGroundData score(int run, int wickets, String overs, int matchInning, int scoreInning) {
        ScoreOnGroundData s = ScoreOnGroundData.Companion.newInstance();
        s.setTitle("Highest");
        s.setTotalRun(run);
        s.setTotalWicket(wickets);
        s.setOverPlayed(overs);
        s.setMatchInning(matchInning);
        s.setScoreInning(scoreInning);
        s.setTeamAName("Lions");
        s.setTeamBName("Tigers");
        return s;
    }

    @Test
    public void scoreRowsShowOversOrTestInnings() {
        // Row 0 is 233/7 in 20 overs with both innings 1. Row 1 has match inning 2 and score
        // inning 3, with overs "88.2". Row 2 has overs "0", match inning 1 and score inning 2.
        RecyclerView rv = show(new ScoreOnGroundAdapter(Arrays.asList(score(233, 7, "20", 1, 1), score(312, 10, "88.2", 2, 3), score(150, 4, "0", 1, 2))));
        assertEquals("233/7", text(rv, 0, R.id.tvScore));
        assertEquals("(20 Ov )", text(rv, 0, R.id.tvOvers));
        // With match inning 2 the overs text is the Test innings label built from score inning 3,
        // not the "88.2" overs.
        assertEquals("(Test -3rd Inning)", text(rv, 1, R.id.tvOvers));
        // Row 2 has 4 wickets, yet its score shows "150" with no "/4", and its overs text is
        // empty.
        assertEquals("150", text(rv, 2, R.id.tvScore));
        assertEquals("", text(rv, 2, R.id.tvOvers));
    }

    /**
     * Every ball carries player id 7, matching the batsman given to the adapter, and a ball label
     * such as "0.1".
     */
    private static OverDataHighestRun ball(int run, int out, String extra, int extraRun, String label) {
        OverDataHighestRun b = new OverDataHighestRun();
        b.setRun(run);
        b.setOut(out);
        b.setExtraTypeCode(extra);
        b.setExtraRun(extraRun);
        b.setBall(label);
        b.setSBPlayerId(7);
        return b;
    }

    @Test
    public void ballsShowWicketThenExtraThenBall() {
        // The single batsman has id 7 and a colour, so each ball resolves to this player.
        PlayerDataItem batsman = new PlayerDataItem(7, 1, "Asha");
        batsman.setColorName("#2196F3");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = show(new HighestRunOverAdaperKt(new ArrayList<>(Arrays.asList(batsman)), activity, R.layout.raw_hieghest_run_in_over,
                Arrays.asList(ball(0, 1, "WD", 1, "0.1"), ball(0, 0, "WD", 1, "0.2"), ball(4, 0, null, 0, "0.3"))));
        // The out ball shows "W" even though it also has extra code WD, so the wicket takes
        // precedence over the extra.
        assertEquals("W", text(rv, 0, R.id.tvExtraLabel));
        assertEquals("WD", text(rv, 1, R.id.tvExtraLabel));
        assertEquals("1", text(rv, 1, R.id.tvRunOver));
        // Without an extra code the label falls back to the ball number "0.3", and the run view
        // shows the 4 runs.
        assertEquals("0.3", text(rv, 2, R.id.tvExtraLabel));
        assertEquals("4", text(rv, 2, R.id.tvRunOver));
    }

    @Test
    public void gridRowKeepsItsDataThroughAParcel() {
        // The row gets a one-item data list before it is written, so the round trip has a list to
        // carry.
        ScoreOnGroundData row = score(233, 7, "20", 1, 1);
        row.setData(Arrays.asList(new TitleValueModel("Highest", "233", "run")));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(row, 0);
        // The read position must go back to 0 after writing, or readParcelable would start past
        // the written bytes.
        parcel.setDataPosition(0);
        ScoreOnGroundData back = parcel.readParcelable(ScoreOnGroundData.class.getClassLoader());
        parcel.recycle();
        // The row read back reports item type 2 and keeps both its data value "233" and its team B
        // name.
        assertEquals(2, back.getItemType());
        assertEquals("233", back.getData().get(0).getValue());
        assertEquals("Tigers", back.getTeamBName());
    }
}
