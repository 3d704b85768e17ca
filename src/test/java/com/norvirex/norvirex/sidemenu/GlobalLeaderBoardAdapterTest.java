/*
 * Binds GlobalLeaderBoardAdapter to two fielding rows in a real RecyclerView: one row has a city
 * and the pro flag set, the other has neither, and position 1 is marked selected before layout. It
 * checks the bracketed city or hidden team text, the pro tag visibility, the HTML detail shown as
 * plain text, the first row's count colour, and the selected row's green card against the other
 * row's white card.
 */
package com.norvirex.norvirex.sidemenu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.LeaderBoardModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.pager.PlayerStatType;

@RunWith(RobolectricTestRunner.class)
public class GlobalLeaderBoardAdapterTest {

    private static LeaderBoardModel player(int rank, String name, String city, int pro) {
        LeaderBoardModel m = new LeaderBoardModel();
        m.setRank(rank);
        m.setName(name);
        m.setCityName(city);
        m.setPlayerPro(pro);
        // The detail holds HTML bold tags, and the row must render them, so its text reads 412
        // runs with no tags.
        m.setDetail("<b>412</b> runs");
        m.setMoreDetails("50s: 3");
        return m;
    }

    @Test
    public void rowsShowRankCityAndProBadgeAndTheTappedRowIsHighlighted() {
        GlobalLeaderBoardAdapter adapter = new GlobalLeaderBoardAdapter(R.layout.raw_leaderboard,
                Arrays.asList(player(1, "Asha", "Pune", 1), player(2, "Ravi", "", 0)), PlayerStatType.FIELDING);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // Selection is set before the first layout so both rows are bound with it already in
        // place.
        adapter.setSelectedPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("(Pune)", ((TextView) first.findViewById(R.id.txt_team)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.txt_team).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvProTag).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tvProTag).getVisibility());
        assertEquals("412 runs", ((TextView) first.findViewById(R.id.txt_detail)).getText().toString());
        int orange = ContextCompat.getColor(list.getContext(), R.color.orange_light);
        // The first row's count text must be orange_light. Only rank 1 is checked, so the test
        // does not show whether other ranks share that colour.
        assertEquals(orange, ((TextView) first.findViewById(R.id.txt_count)).getCurrentTextColor());
        int green = ContextCompat.getColor(list.getContext(), R.color.green_background_color);
        assertEquals(green, ((CardView) second.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.white),
                ((CardView) first.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
    }
}
