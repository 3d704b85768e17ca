/*
 * Opens the global leaderboard the way a user does: it clicks the first chip on the global search
 * screen and launches the intent that click starts, then inspects the batting list once its rows
 * arrive from the server. A filter result is fed back through receiveResult, first on a live
 * screen and then after the screen was stopped and restarted, and the list must reload by the
 * chosen type. A user is saved before each test so the screens run signed in.
 */
package com.norvirex.norvirex.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norvirex.android.chipcloud.ChipCloud;
import com.norvirex.norvirex.GlobalSearchActivityV1;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.leaderboard.ui.LeaderBoardFragment;
import app.leaderboard.ui.LeaderBoardTabsFragment;

/** The global leaderboard, opened from search's shortcut chip, lists the server's batters; a chosen filter reloads it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalLeaderBoardActivityTest extends ApiServerTest {
    @Before
    public void logIn() {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\"}").getAsJsonObject());
    }

    /** The batting list of the leather-ball tab, once it shows rows whose first name is first. */
    private static RecyclerView battingList(FragmentActivity board, String first) {
        // Searches the child pages of each shown LeaderBoardTabsFragment for one whose adapter is
        // set and whose first row has the expected name. Matching on the first name separates the
        // default load from the filtered reload, which puts a different batter first.
        for (Fragment tabs : board.getSupportFragmentManager().getFragments())
            if (tabs instanceof LeaderBoardTabsFragment && tabs.getView() != null)
                for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                    LeaderBoardFragment page = (LeaderBoardFragment) f;
                    if (page.getAdapter() == null || page.getLeaderBoardList().isEmpty() || !first.equals(page.getLeaderBoardList().get(0).getName())) continue;
                    RecyclerView list = f.getView().findViewById(R.id.rvDashboard);
                    // Measure and layout make the RecyclerView bind its rows, so
                    // findViewHolderForAdapterPosition in text can return them.
                    list.measure(0, 0);
                    list.layout(0, 0, 480, 1600);
                    return list;
                }
        return null;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static GlobalLeaderBoardActivityKt openFromSearch() {
        return screenFromSearch().get();
    }

    private static ActivityController<GlobalLeaderBoardActivityKt> screenFromSearch() {
        GlobalSearchActivityV1 search = Robolectric.buildActivity(GlobalSearchActivityV1.class, new Intent()).setup().get();
        ((ChipCloud) search.findViewById(R.id.chipCloud)).getChildAt(0).performClick();
        // The started intent is captured rather than run, and the leaderboard is then built from
        // it, so the screen gets whatever extras the chip click set.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(GlobalLeaderBoardActivityKt.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(GlobalLeaderBoardActivityKt.class, opened).setup().visible();
    }

    /** The filter screen's answer: batters by most fifties, no year or over slot. */
    private static Intent mostFifties() {
        // Built with id MF, the name Most fifties and true. The same instance serves as both the
        // only option in the list and the selected option.
        FilterModel fifties = new FilterModel("MF", "Most fifties", true);
        ArrayList<FilterModel> types = new ArrayList<>();
        types.add(fifties);
        ArrayList<FilterModel> none = new ArrayList<>();
        Intent chosen = new Intent().putExtra("leaderboardType", types).putExtra("leaderboardTypeSelected", fifties)
                .putExtra("year", none).putExtra("overSlot", none);
        return chosen;
    }

    @Test
    public void searchChipOpensTheLeaderboardWithTheServersBatters() throws Exception {
        GlobalLeaderBoardActivityKt board = openFromSearch();
        // The expected first name marks the unfiltered batting load. Rows 0 and 1 are then read
        // for the name, the bracketed team and the runs.
        settle(() -> battingList(board, "Kabir Shah") != null);
        RecyclerView list = battingList(board, "Kabir Shah");
        assertEquals("Ishan Rao", text(list, 1, R.id.txt_name));
        assertEquals("(Pune)", text(list, 0, R.id.txt_team));
        assertTrue(text(list, 0, R.id.txt_detail).contains("Runs: 640"));
    }

    @Test
    public void aChosenBattingFilterReloadsTheListByIt() throws Exception {
        GlobalLeaderBoardActivityKt board = openFromSearch();
        settle(() -> battingList(board, "Kabir Shah") != null);
        Intent chosen = mostFifties();
        ((View) battingList(board, "Kabir Shah").getParent()).findViewById(R.id.tvFilterTime).performClick();
        // The filter label is found in the list's parent, so it belongs to the same page. Its
        // click must start CHLeaderBoardFilterActivity, and that intent is captured here.
        Intent filter = shadowOf(board).getNextStartedActivity();
        assertEquals(CHLeaderBoardFilterActivity.class.getName(), filter.getComponent().getClassName());
        // Handing the captured intent back as the result stands for the filter screen closing with
        // the user's choice.
        shadowOf(board).receiveResult(filter, Activity.RESULT_OK, chosen);
        settle(() -> battingList(board, "Ishan Rao") != null);
        RecyclerView list = battingList(board, "Ishan Rao");
        assertEquals("Most fifties", ((TextView) ((View) list.getParent()).findViewById(R.id.tvFilterTime)).getText().toString());
        // After the reload the first row shows 50s: 6 and only one batter remains, which sets the
        // filtered answer apart from the default list.
        assertTrue(text(list, 0, R.id.txt_detail).contains("50s: 6"));
        assertEquals(1, ((GlobalLeaderBoardAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void aFilterChosenAfterLeavingWhileItLoadedStillReloadsTheList() throws Exception {
        ActivityController<GlobalLeaderBoardActivityKt> screen = screenFromSearch();
        GlobalLeaderBoardActivityKt board = screen.get();
        settle(() -> battingList(board, "Kabir Shah") != null);
        Intent chosen = mostFifties();
        ((View) battingList(board, "Kabir Shah").getParent()).findViewById(R.id.tvFilterTime).performClick();
        Intent filter = shadowOf(board).getNextStartedActivity();
        shadowOf(board).receiveResult(filter, Activity.RESULT_OK, chosen);
        screen.pause().stop(); // left while the list loads: its call is cancelled
        // Back in the foreground, the same result is delivered again. The reload must still happen
        // and leave one batter.
        screen.restart().start().resume();
        shadowOf(board).receiveResult(filter, Activity.RESULT_OK, chosen);
        settle(() -> battingList(board, "Ishan Rao") != null);
        assertEquals(1, ((GlobalLeaderBoardAdapter) battingList(board, "Ishan Rao").getAdapter()).getData().size());
    }
}
