/*
 * Renders one TableTopper row through TableToppersAdapterKt and checks how the FilterModel's id
 * chooses which statistic fills the headline value. firstRow builds a new RecyclerView, adapter
 * and layout on every call, so each check binds the same parsed item from scratch. That is what
 * lets the test change the item's verified flag in place and see the change on the next render.
 */
package com.norvirex.norvirex.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.TableTopper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableToppersAdapterTest {

    /**
     * Returns the first laid-out child, or null if layout produced none; the filter id is passed
     * as both of FilterModel's first two arguments.
     */
    private View firstRow(String filterId, List<TableTopper> items) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new TableToppersAdapterKt(R.layout.raw_daily_top_performers, items, new FilterModel(filterId, filterId, true)));
        // Zero for both specs is MeasureSpec.UNSPECIFIED with size zero; the explicit layout to
        // 1000 by 2000 that follows is what creates and binds the child views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    @Test
    public void headlineValueFollowsTheChosenRankingAndRankIsTwoDigits() {
        // Gson maps the snake_case keys onto TableTopper through the TypeToken list type; rank 7
        // is expected back as "07", padded to two digits.
        List<TableTopper> items = new Gson().fromJson("[{\"team_name\":\"Lions\",\"rank\":7,\"matches\":20,\"won\":15,\"lost\":5,"
                + "\"tie\":0,\"drawn\":0,\"nr\":0,\"win_percentage\":\"75\",\"since_date\":\"2021-03-05T10:00:00\",\"is_verified\":1}]",
                new TypeToken<List<TableTopper>>() { }.getType());

        View mostMatches = firstRow("MMP", items);
        assertEquals("20", ((TextView) mostMatches.findViewById(R.id.tvPlayerValue)).getText().toString());
        assertEquals("07", ((TextView) mostMatches.findViewById(R.id.tvCount)).getText().toString());
        // The since_date timestamp is expected reformatted as day, abbreviated month and year
        // after the word "Since".
        assertEquals("Since 05-Mar-2021", ((TextView) mostMatches.findViewById(R.id.tvPlayerBatInfo)).getText().toString());
        assertNotNull(((TextView) mostMatches.findViewById(R.id.tvProTag)).getCompoundDrawables()[0]);

        assertEquals("15", ((TextView) firstRow("MMW", items).findViewById(R.id.tvPlayerValue)).getText().toString());
        View bestPercent = firstRow("HWP", items);
        assertEquals("75", ((TextView) bestPercent.findViewById(R.id.tvPlayerValue)).getText().toString());
        assertEquals("Matches 20 · Won 15 · Lost 5 · Tied 0 · Drawn 0 · NR 0",
                ((TextView) bestPercent.findViewById(R.id.tvMoreInfo)).getText().toString());

        // The shared item is changed in place; the next firstRow binds it again, so a verified
        // value of 0 leaves tvProTag without a left drawable.
        items.get(0).setVerified(0);
        assertNull(((TextView) firstRow("MMP", items).findViewById(R.id.tvProTag)).getCompoundDrawables()[0]);
    }
}
