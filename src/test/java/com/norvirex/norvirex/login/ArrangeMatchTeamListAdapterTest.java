/*
 * Binds one team, parsed from JSON, through ArrangeMatchTeamListAdapter in a laid-out
 * RecyclerView. It checks the name, the played count, the last results and the ball-type icons,
 * then calls buildLastMatchHtml directly on results with no wins or losses.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ArrangeMatchTeamData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArrangeMatchTeamListAdapterTest {

    @Test
    public void cardShowsRecordLastResultsAndOnlyTheBallTypesTheTeamPlays() {
        // last_match_stat is W, l, D: the lower-case l is shown as L, D is dropped, and each kept
        // result is followed by a space, giving "W L ".
        ArrayList<ArrangeMatchTeamData> teams = new Gson().fromJson("[{\"team_id\":7,\"team_name\":\"Lions\",\"matches_played\":\"12\","
                + "\"won_per\":\"50\",\"last_match_stat\":[\"W\",\"l\",\"D\"],\"ball_types\":[\"TENNIS\"],\"is_verified\":1}]",
                new TypeToken<ArrayList<ArrangeMatchTeamData>>() { }.getType());
        ArrangeMatchTeamListAdapter adapter = new ArrangeMatchTeamListAdapter(R.layout.raw_challange_match_team, teams);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);

        assertEquals("Lions", ((TextView) row.findViewById(R.id.tvTeamName)).getText().toString());
        assertEquals("Played: 12", ((TextView) row.findViewById(R.id.txt_played)).getText().toString());
        assertEquals("W L ", ((TextView) row.findViewById(R.id.txt_player_lost)).getText().toString());
        // ball_types holds only TENNIS, so the tennis icon is shown and the leather one is GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivTennis).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ivLeather).getVisibility());
        // A list with neither W nor L results gives the empty string.
        assertEquals("", adapter.buildLastMatchHtml(Arrays.asList("D", "T")));
    }
}
