/*
 * Parses two leaderboard entries from JSON with Gson and binds them through
 * ScorerLeaderBoardAdapter inside a real RecyclerView. The first entry has a city and two details.
 * The second has no city_name and an empty detail list, so both the filled and the empty cases of
 * the city label and the detail sub-rows are covered.
 */
package com.norvirex.norvirex.livecontests;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ScoreLeaderBoardModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScorerLeaderBoardAdapterTest {

    @Test
    public void scorerRowShowsRankCitySqsAndOneSubRowPerDetail() {
        // The anonymous TypeToken keeps the List element type, which is lost to erasure in a plain
        // class literal.
        List<ScoreLeaderBoardModel> items = new Gson().fromJson("[{\"name\":\"Meera\",\"city_name\":\"Goa\",\"rank\":3,\"sqs_percentage\":\"92%\","
                + "\"detail\":[{\"image\":\"m.png\",\"text\":\"Matches\",\"value\":\"14\"},{\"image\":\"b.png\",\"text\":\"Balls\",\"value\":\"1680\"}]},"
                + "{\"name\":\"Ali\",\"rank\":4,\"sqs_percentage\":\"80%\",\"detail\":[]}]",
                new TypeToken<List<ScoreLeaderBoardModel>>() { }.getType());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new ScorerLeaderBoardAdapter(R.layout.raw_scorer_leaderboard, items));
        // Measuring and laying out makes the RecyclerView create the rows; 3000 px is tall enough
        // for both to be children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);

        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("3", ((TextView) first.findViewById(R.id.tvRank)).getText().toString());
        assertEquals("(Goa)", ((TextView) first.findViewById(R.id.tvCity)).getText().toString());
        // A missing city_name gives empty text rather than empty parentheses.
        assertEquals("", ((TextView) second.findViewById(R.id.tvCity)).getText().toString());
        Spanned sqs = (Spanned) ((TextView) first.findViewById(R.id.tvScoringQuality)).getText();
        assertEquals("Scoring quality score: 92%", sqs.toString());
        // The quality line carries exactly one StyleSpan.
        assertEquals(1, sqs.getSpans(0, sqs.length(), StyleSpan.class).length);
        ViewGroup details = first.findViewById(R.id.lnrMoreDetailsRaw);
        // One sub-row per detail entry: two details give two children, and child 1 is the Balls
        // entry with value 1680.
        assertEquals(2, details.getChildCount());
        assertEquals("1680", ((TextView) details.getChildAt(1).findViewById(R.id.tvValueScored)).getText().toString());
        // An empty detail list gives no sub-rows at all.
        assertEquals(0, ((ViewGroup) second.findViewById(R.id.lnrMoreDetailsRaw)).getChildCount());
    }
}
