/*
 * Checks the labels the fighting-total adapter puts on each row by hosting it in a real
 * RecyclerView inside a bare Robolectric activity and reading the TextViews of the bound view
 * holders. The three rows differ only in overs, ground and blank text. One layout pass therefore
 * covers the -1 overs case, the empty-ground case, and a row with neither overs nor ground.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FightingTotalTeamGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Fighting total rows: the ground row, then the teams; no figures show the blank text, -1 overs means two innings, a team with no ground its overall record. */
@RunWith(RobolectricTestRunner.class)
public class FightingTotalAdapterTest {
    /**
     * Every row gets 9 matches and batting figures 160 and 148, so those are the values the "9
     * Matches" and "148" assertions expect.
     */
    private static FightingTotalTeamGround row(String title, Integer overs, String ground, String blank) {
        FightingTotalTeamGround r = new FightingTotalTeamGround();
        r.setTitle(title);
        r.setOvers(overs);
        r.setGround(ground);
        r.setMatches(9);
        r.setBlankStatText(blank);
        r.setBat1("160");
        r.setBat2("148");
        return r;
    }

    /**
     * findViewHolderForAdapterPosition only finds holders that have been laid out, so this may be
     * called only after measure and layout have run.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsSayWhereTheFiguresComeFrom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new FightingTotalAdapterKt(R.layout.raw_fighting_total_card, Arrays.asList(
                row("Eden Park", -1, "Eden Park", null), row("Riverside XI", 20, "", null), row("Hilltop CC", null, null, "")), activity));
        activity.setContentView(rv);
        // An exact 1080x1920 measure and layout binds view holders for all three rows; without
        // this pass no holder exists to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);

        // Non-breaking spaces become plain spaces and runs of spaces collapse to one, so only the
        // words and separators are compared. Row 0 has overs -1 and ground "Eden Park".
        assertEquals("Eden Park | Two innings | 9 Matches", text(rv, 0, R.id.tvGroundOverMatches).replace('\u00a0', ' ').replaceAll(" +", " "));
        // Row 1 has an empty ground string and 20 overs, giving "Overall record" and "20 Ov.".
        assertEquals("Overall record | 20 Ov. | 9 Matches", text(rv, 1, R.id.tvGroundOverMatches).replace('\u00a0', ' ').replaceAll(" +", " "));
        // Row 2 has null overs, a null ground and an empty blank text. It is compared exactly,
        // without the space normalising used above.
        assertEquals("Not enough matches at this team yet", text(rv, 2, R.id.tvGroundOverMatches));
        assertEquals("148", text(rv, 2, R.id.tvBatSecondRun));
    }
}
