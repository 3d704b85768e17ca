/*
 * Binds one match to the last-five-matches adapter inside a real RecyclerView and checks the
 * batting card's fields. The match is parsed from JSON with Gson, so the model's JSON field names
 * are exercised too. The list is given an exact 800 by 1600 size and laid out, so its first row
 * exists as a child view.
 */
package com.norvirex.norvirex.home.adapter;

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
import com.norvirex.norvirex.model.ForYouLastFiveMatchesData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Last five matches: a match the player batted in but did not bowl in shows only the batting card, dated day/month/year. */
@RunWith(RobolectricTestRunner.class)
public class ForYouLastFiveMatchesAdapterTest {
    @Test
    public void battedOnlyMatchShowsTheBattingCard() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // is_having_batting_state 1 with is_having_bowling_state 0 selects the batting-only layout
        // that the last two assertions check.
        ForYouLastFiveMatchesData match = new Gson().fromJson("{\"run_scored\":42,\"ball_faced\":30,\"opposite_team_name\":\"Fort Falcons\","
                + "\"match_date_time\":\"2023-04-09T18:30:00\",\"is_having_batting_state\":1,\"is_having_bowling_state\":0}", ForYouLastFiveMatchesData.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // List.of gives an immutable list, so the match is wrapped in a mutable ArrayList for the
        // adapter.
        list.setAdapter(new ForYouLastFiveMatchesAdapterKt(R.layout.raw_last_five_matches_stats, new ArrayList<>(List.of(match))));
        activity.setContentView(list);
        // Exact measure specs give the list a real size; without this layout pass, getChildAt(0)
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        // Runs any bind work the layout posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("42", ((TextView) row.findViewById(R.id.tvRunScored)).getText().toString());
        // The teams text begins with a space before vs.
        assertEquals(" vs Fort Falcons", ((TextView) row.findViewById(R.id.tvBattingTeams)).getText().toString());
        // match_date_time is shown as day/month/two-digit year, with the time dropped.
        assertEquals("09/04/23", ((TextView) row.findViewById(R.id.tvBattingDate)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cardBatting).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.cardBowling).getVisibility());
    }
}
