/*
 * Builds standings sections the way the points table does, a group header followed by one row per
 * team from JSON. It binds them to StandingsAdapter in a RecyclerView and checks the laid-out
 * rows. Each team played one 20-over match with the other's totals reversed, so their net run
 * rates mirror each other.
 */
package base.app.main.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Standing;
import com.norvirex.norvirex.model.StandingSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A group's header and its teams' rows, with the NRR worked out from their match totals, as the points table shows them. */
@RunWith(RobolectricTestRunner.class)
public class StandingsAdapterTest {
    @Test
    public void showsGroupHeaderThenTeamsWithTheirNetRunRate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // Gson's parseString accepts the unquoted keys and single quotes.
        JsonObject group = JsonParser.parseString("{group:'Group A',standing:["
                + "{team_id:1,team_name:'Lions',played:1,won:1,runs_scored:180,overs_faced:'20',runs_conceded:150,overs_bowled:'20'},"
                + "{team_id:2,team_name:'Tigers',played:1,lost:1,runs_scored:150,overs_faced:'20',runs_conceded:180,overs_bowled:'20'}]}").getAsJsonObject();
        List<StandingSection> sections = new ArrayList<>();
        // The header section goes first, so it becomes child 0.
        sections.add(new StandingSection(true, group.get("group").getAsString()));
        int index = 1;
        for (com.google.gson.JsonElement row : group.getAsJsonArray("standing")) {
            Standing standing = Standing.fromJson(row.getAsJsonObject(), 1);
            // Rows are numbered from 1 in display order.
            standing.setIndex(index++);
            sections.add(new StandingSection(standing));
        }

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new StandingsAdapter(R.layout.raw_standings_data, R.layout.raw_standings_group, sections, 5, 1));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(800, 1600));
        activity.setContentView(root);
        // Measuring and laying out by hand makes the RecyclerView create its child views without a
        // real frame.
        list.measure(800, 1600);
        list.layout(0, 0, 800, 1600);

        // One header and two team rows.
        assertEquals(3, list.getChildCount());
        assertEquals("Group A", ((TextView) list.getChildAt(0).findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals("Lions", ((TextView) list.getChildAt(1).findViewById(R.id.tvTeamName)).getText().toString());
        // Lions: 180/20 − 150/20 = 9 − 7.5 = 1.5, shown with a sign and three decimals.
        assertEquals("+1.500", ((TextView) list.getChildAt(1).findViewById(R.id.tvNetRR)).getText().toString());
        // One win gives 2 points.
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.tvPoints)).getText().toString());
        // Tigers: 150/20 − 180/20 = −1.5.
        assertEquals("-1.500", ((TextView) list.getChildAt(2).findViewById(R.id.tvNetRR)).getText().toString());
    }
}
