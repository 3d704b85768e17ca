/*
 * Binds two players into the award picker adapter and into the heroes adapter inside a bare
 * AppCompatActivity, then reads the row views. After selectPosition(1), the picker must show the
 * selected mark only on row 1. The hero row must show the award as its title, then the player's
 * name, then the team prefixed with Team:.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Heroes and awards: the award picker highlights only the chosen player; a hero row names its award and team. */
@RunWith(RobolectricTestRunner.class)
public class TournamentAwardAdaptersTest {
    /**
     * Fills only the name, team and award; every other Player field keeps its default.
     */
    private static Player player(String name, String team, String award) {
        Player player = new Player();
        player.setPlayerName(name);
        player.setTeamName(team);
        player.setAwardText(award);
        return player;
    }

    /**
     * Gives the list a linear layout manager and an exact size of 480 by 4000, tall enough that
     * both rows are laid out and get view holders.
     */
    private static RecyclerView list(AppCompatActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void pickerHighlightsOnlyTheChosenPlayerAndHeroRowsNameTheirAward() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<Player> players = new ArrayList<>(Arrays.asList(player("Arjun Rao", "Riverside Strikers", "Best batter"), player("Vikram Shah", "Hilltop Hawks", "Best bowler")));
        TournamentAddMoreAwardsAdapterKt picker = new TournamentAddMoreAwardsAdapterKt(R.layout.raw_select_player_for_award, players, activity);
        RecyclerView pickerList = list(activity, picker);
        picker.selectPosition(1);
        // Measured and laid out again after the selection, so the rows are read only after the
        // change.
        pickerList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pickerList.layout(0, 0, 480, 4000);
        assertEquals(View.GONE, pickerList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelected).getVisibility());
        assertEquals(View.VISIBLE, pickerList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgSelected).getVisibility());

        // The heroes adapter gets the same row layout id and the same list; row 0 is Arjun Rao.
        View hero = list(activity, new TournamentHeroesChangeAdapterKt(R.layout.raw_select_player_for_award, players, activity)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Best batter", ((TextView) hero.findViewById(R.id.tvHeroesTitle)).getText().toString());
        assertEquals("Arjun Rao", ((TextView) hero.findViewById(R.id.tvPlayerName)).getText().toString());
        assertEquals("Team: Riverside Strikers", ((TextView) hero.findViewById(R.id.tvTeamName)).getText().toString());
    }
}
