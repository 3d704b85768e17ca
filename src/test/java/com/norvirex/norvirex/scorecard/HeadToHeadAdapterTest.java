/*
 * Binds one parsed head-to-head entry into a real RecyclerView row and reads the views back. The
 * bowling flag picks the style line: bowling style when true, batting hand when false. The stats
 * line joins runs, balls and dots, and each run-type item becomes a row of a nested list.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PlayerHeadToHead;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Head to head: a bowler list shows each bowler's style (a batter list the batting hand), the runs, balls and dots, and the runs by type. */
@RunWith(RobolectricTestRunner.class)
public class HeadToHeadAdapterTest {
    private static View row(boolean bowling) {
        // Each call builds a fresh activity, so row(false) below shares no views with row(true).
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlayerHeadToHead item = new Gson().fromJson("{\"name\":\"Ravi\",\"bowling_style\":\"Off spin\",\"batting_hand\":\"Left\",\"runs\":14,\"balls\":9,\"dots\":3,"
                + "\"data\":[{\"title\":\"4s\",\"value\":\"2\"},{\"title\":\"6s\",\"value\":\"\"}]}", PlayerHeadToHead.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HeadToHeadAdapter(activity, R.layout.raw_player_head_to_head, List.of(item), bowling));
        activity.setContentView(list);
        // Measuring and laying out at 800×1600 makes the RecyclerView create and bind its row;
        // before layout getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }

    @Test
    public void rowShowsStyleStatsAndRunTypes() {
        View row = row(true);
        assertEquals("Off spin", ((TextView) row.findViewById(R.id.tvStyleName)).getText().toString());
        assertEquals("14 runs, 9 balls, 3 dots", ((TextView) row.findViewById(R.id.tvStats)).getText().toString());
        RecyclerView types = row.findViewById(R.id.recycleRunType);
        // The 6s entry has an empty value and is still listed, so the count is 2.
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals("Left", ((TextView) row(false).findViewById(R.id.tvStyleName)).getText().toString());
    }
}
