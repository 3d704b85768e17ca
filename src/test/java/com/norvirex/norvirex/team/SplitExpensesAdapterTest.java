/*
 * Plain JUnit tests on SplitExpensesAdapterKt under Robolectric with no screen. The players helper
 * builds the player list, and togglePlayer flips a player's selection. The tests then read the
 * per-person amount, the equal split amount and each selected player's stored amount.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TeamPlayers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The expense split rules: an equal split divides the total by the selected players, rounded to cents, and is each selected player's amount, shown or not. */
@RunWith(RobolectricTestRunner.class)
public class SplitExpensesAdapterTest {

    /**
     * Builds n players with ids 1 to n and names "P1" to "Pn", none of them selected.
     */
    private static List<TeamPlayers> players(int n) {
        List<TeamPlayers> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            TeamPlayers p = new TeamPlayers();
            p.setPlayerId(i);
            p.setName("P" + i);
            list.add(p);
        }
        return list;
    }

    @Test
    public void equalShareFollowsTheSelection() {
        SplitExpensesAdapterKt adapter = new SplitExpensesAdapterKt(R.layout.raw_split_between, players(3), 1000.0);
        // Toggling every player once selects all three, so 1000 / 3 = 333.333 is stored rounded to
        // 333.33 and compared exactly.
        for (int i = 0; i < 3; i++) adapter.togglePlayer(i, adapter.getData().get(i));
        assertEquals(333.33, adapter.getPerPersonAmount(), 0.0);
        // A second toggle of player 1 deselects it, so the 1000 is shared by two: 500.0.
        adapter.togglePlayer(1, adapter.getData().get(1));
        assertEquals(500.0, adapter.getPerPersonAmount(), 0.0);
        assertEquals(2, adapter.getSelectedPlayers().size());
        // The amount is written to each selected model even though no row is bound.
        for (TeamPlayers p : adapter.getSelectedPlayers()) assertEquals("500.0", p.getPerPersonAmount()); // no row is on screen here
        assertTrue(!adapter.getData().get(1).getIsSelected());
    }

    @Test
    public void customSplitClearsATogglesPlayersAmount() {
        SplitExpensesAdapterKt adapter = new SplitExpensesAdapterKt(R.layout.raw_split_between, players(2), 90.0);
        // Custom split mode keeps typed amounts, so toggling must clear them itself.
        adapter.setEqualSplit(false);
        adapter.getData().get(0).setPerPersonAmount("40");
        adapter.togglePlayer(0, adapter.getData().get(0));
        // The 40 typed for player 0 is cleared to "" when the toggle selects it.
        assertEquals("", adapter.getData().get(0).getPerPersonAmount());
        // With that one player selected, the per-person amount is the whole 90.0.
        assertEquals(90.0, adapter.getPerPersonAmount(), 0.0);
    }

    @Test
    public void deselectingTheLastPlayerLeavesNoShare() {
        SplitExpensesAdapterKt adapter = new SplitExpensesAdapterKt(R.layout.raw_split_between, players(2), 100.0);
        adapter.togglePlayer(0, adapter.getData().get(0));
        assertEquals(100.0, adapter.getPerPersonAmount(), 0.0);
        // The second toggle deselects the only player, and both amounts read 0.0 rather than a
        // division by zero selected players.
        adapter.togglePlayer(0, adapter.getData().get(0));
        assertEquals(0.0, adapter.getPerPersonAmount(), 0.0);
        assertEquals(0.0, adapter.getEqualSplitAmount(), 0.0);
    }
}
