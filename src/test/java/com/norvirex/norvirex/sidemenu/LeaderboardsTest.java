/*
 * Covers two kinds of screen: the scorer leaderboard and table toppers screens, whose lists come
 * from the server behind ApiServerTest, and four filter screens, each started with option lists
 * and checked for the extras it returns on apply. Before each test an active India row with states
 * is stored in the local country table, and the top performer filter hands it back as the country.
 * Spinner choices go through pick, which waits until the selection is reported. apply clicks the
 * apply button and requires RESULT_OK before returning the result intent.
 */
package com.norvirex.norvirex.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.filter.TableTopperFilterActivity;
import com.norvirex.norvirex.filter.TopPerformerFilterActivity;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.livecontests.ScorerLeaderBoardActivityKt;
import com.norvirex.norvirex.livecontests.ScorerLeaderBoardAdapter;
import com.norvirex.norvirex.livecontests.ScorerLeaderboardFilterActivityV2;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.booking.database.CountryTable;
import app.leaderboard.ui.CalvaLixFragment;

/** The table toppers and the scorer leaderboard list the server's records; the leaderboard filters hand back the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest extends ApiServerTest {
    @Before
    public void storeIndia() {
        ContentValues india = new ContentValues();
        india.put(CountryTable.COLUMN_COUNTRY_ID, 1);
        india.put(CountryTable.COLUMN_COUNTRY_NAME, "India");
        india.put(CountryTable.COLUMN_IS_ACTIVE, 1);
        india.put(CountryTable.COLUMN_IS_HAVING_STATE, 1);
        NorviRex.getInstance().getLocalStore().getWritableDatabase().insert(CountryTable.TABLE_NAME, null, india);
    }

    private static ArrayList<FilterModel> options(String... names) {
        ArrayList<FilterModel> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            FilterModel m = new FilterModel();
            // Ids are 1-based positions as strings, so options("Teams", "Players") gives ids 1 and
            // 2. Tests that need a particular id overwrite it.
            m.setId(String.valueOf(i + 1));
            m.setName(names[i]);
            list.add(m);
        }
        return list;
    }

    private static void pick(Activity activity, int spinnerId, int position) throws InterruptedException {
        Spinner spinner = activity.findViewById(spinnerId);
        // The wait on the reported position lets any selection handling posted to the looper run
        // before the next step reads the screen.
        spinner.setSelection(position);
        settle(() -> spinner.getSelectedItemPosition() == position);
    }

    private static Intent apply(Activity activity) {
        // The RESULT_OK check sits inside the helper, so each filter test fails at the apply step
        // if the screen does not accept the choice.
        activity.findViewById(R.id.btnApplyFilter).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void scorerLeaderboardListsTheServersScorers() throws Exception {
        ScorerLeaderBoardActivityKt activity = Robolectric.buildActivity(ScorerLeaderBoardActivityKt.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The test takes a non-null adapter as the sign that the scorers have loaded.
        settle(() -> list.getAdapter() != null);
        ScorerLeaderBoardAdapter adapter = (ScorerLeaderBoardAdapter) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("Meera Iyer", adapter.getData().get(0).getScoreName());
    }

    @Test
    public void scorerLeaderboardFiltersByTheChosenMonthAndCity() throws Exception {
        ScorerLeaderBoardActivityKt activity = Robolectric.buildActivity(ScorerLeaderBoardActivityKt.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        settle(() -> list.getAdapter() != null);
        // showFilterOrPrompt is expected to start the filter screen. Its intent is then taken with
        // getNextStartedActivity and answered directly.
        activity.showFilterOrPrompt();
        FilterModel month = options("November").get(0), year = options("2026").get(0), city = options("Surat").get(0);
        // Month 11, year 2026 and city 71 replace the 1-based ids that options gives, because the
        // reload is expected to query by these ids.
        month.setId("11");
        year.setId("2026");
        city.setId("71");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_selected_month", month).putExtra("yearSelected", year).putExtra("city_id", city));
        // Waits for exactly one row holding the expected scorer, so the earlier unfiltered list
        // still in the adapter does not end the wait.
        settle(() -> ((ScorerLeaderBoardAdapter) list.getAdapter()).getData().size() == 1
                && "Kabir Shah".equals(((ScorerLeaderBoardAdapter) list.getAdapter()).getData().get(0).getScoreName()));
        assertEquals("Kabir Shah", ((ScorerLeaderBoardAdapter) list.getAdapter()).getData().get(0).getScoreName()); // November in Surat only
        assertEquals(1, ((ScorerLeaderBoardAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void tableTopperFilterHandsBackTheChosenStateAndCity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableTopperFilterActivity.class)
                .putExtra("extra_type_filter", options("Teams", "Players"))
                .putExtra("extra_time_filter", options("All time"))
                .putExtra("extra_months", options("December"))
                .putExtra("year", options("2026"))
                .putExtra("overSlot", options("T20"));
        TableTopperFilterActivity activity = Robolectric.buildActivity(TableTopperFilterActivity.class, intent).setup().get();
        // The test waits for the state row to show before touching any spinner.
        settle(() -> activity.findViewById(R.id.layState).getVisibility() == View.VISIBLE);
        // Position 1 of the type spinner is Players. The city row appears only after a state is
        // picked, so the state must be picked before the city.
        pick(activity, R.id.spinnerType, 1);
        pick(activity, R.id.spinnerState, 1);
        settle(() -> activity.findViewById(R.id.layCity).getVisibility() == View.VISIBLE);
        pick(activity, R.id.spinnerCity, 1);
        Intent result = apply(activity);
        assertEquals("Players", ((FilterModel) result.getParcelableExtra("extra_selected_type")).getName());
        assertEquals("Gujarat", ((FilterModel) result.getParcelableExtra("extra_state_id")).getName());
        // Gujarat and Rajkot are the second entries of the state and city spinners. They are not
        // passed in the intent, so they come from data the screen loads itself.
        assertEquals("Rajkot", ((FilterModel) result.getParcelableExtra("city_id")).getName());
    }

    @Test
    public void topPerformerFilterHandsBackTheChosenDay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopPerformerFilterActivity.class).putExtra("extra_time_filter", "Yesterday");
        TopPerformerFilterActivity activity = Robolectric.buildActivity(TopPerformerFilterActivity.class, intent).setup().get();
        settle(() -> activity.findViewById(R.id.layState).getVisibility() == View.VISIBLE);
        // The time filter Yesterday passed in preselects position 1, and picking position 2 must
        // then return This week.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerOne)).getSelectedItemPosition());
        pick(activity, R.id.spinnerOne, 2);
        Intent result = apply(activity);
        assertEquals("This week", result.getStringExtra("extra_time_filter"));
        // No country is chosen on this screen, so the returned country must be the India row
        // stored before the test.
        assertEquals("India", ((FilterModel) result.getParcelableExtra("extra_country_id")).getName());
    }

    @Test
    public void scorerLeaderboardFilterHandsBackTheChosenMonth() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScorerLeaderboardFilterActivityV2.class)
                .putExtra("extra_months", options("November", "December"))
                .putExtra("year", options("2025", "2026"));
        ScorerLeaderboardFilterActivityV2 activity = Robolectric.buildActivity(ScorerLeaderboardFilterActivityV2.class, intent).setup().get();
        // Position 1 of each spinner is its second option, which is December for the month and
        // 2026 for the year.
        pick(activity, R.id.spinnerMonth, 1);
        pick(activity, R.id.spinnerYear, 1);
        Intent result = apply(activity);
        assertEquals("December", ((FilterModel) result.getParcelableExtra("extra_selected_month")).getName());
        assertEquals("2026", ((FilterModel) result.getParcelableExtra("yearSelected")).getName());
    }

    @Test
    public void globalLeaderboardFilterHandsBackTheChosenYear() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CHLeaderBoardFilterActivity.class)
                .putExtra("leaderboardType", options("Runs", "Strike rate"))
                .putExtra("year", options("2025", "2026"))
                .putExtra("overSlot", options("T20", "ODI"));
        CHLeaderBoardFilterActivity activity = Robolectric.buildActivity(CHLeaderBoardFilterActivity.class, intent).setup().get();
        // spinnerOne holds the leaderboard types and spinnerTwo the years, so position 1 of each
        // gives Strike rate and 2026. The over slot is left untouched.
        pick(activity, R.id.spinnerOne, 1);
        pick(activity, R.id.spinnerTwo, 1);
        Intent result = apply(activity);
        assertEquals("Strike rate", ((FilterModel) result.getParcelableExtra("leaderboardTypeSelected")).getName());
        assertEquals("2026", ((FilterModel) result.getParcelableExtra("yearSelected")).getName());
    }

    /** The table toppers, signed in as user 5 of city 70, once the list has its adapter. */
    private static ActivityController<TableToppersActivityKt> openTableToppers() throws InterruptedException {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"city_id\":70}").getAsJsonObject());
        ActivityController<TableToppersActivityKt> screen = Robolectric.buildActivity(TableToppersActivityKt.class, new Intent()).setup();
        // Waits for the list view to exist and for its adapter to be set, because the list may not
        // be in place right after setup.
        settle(() -> screen.get().findViewById(R.id.rvDashboard) != null && ((RecyclerView) screen.get().findViewById(R.id.rvDashboard)).getAdapter() != null);
        return screen;
    }

    @Test
    public void tableToppersListTheServersTeams() throws Exception {
        TableToppersActivityKt activity = openTableToppers().get();
        TableToppersAdapterKt adapter = (TableToppersAdapterKt) ((RecyclerView) activity.findViewById(R.id.rvDashboard)).getAdapter();
        // The first row's name is read straight from the adapter's data, so no layout is needed
        // here.
        assertEquals("Rajkot Royals", adapter.getData().get(0).getName());
    }

    @Test
    public void tableToppersKeepTheirSportsWhenTheScreenIsRecreated() throws Exception {
        ActivityController<TableToppersActivityKt> screen = openTableToppers();
        TableToppersActivityKt again = screen.recreate().get(); // a rotation: the pager's pages come back from saved state
        ArrayList<String> sports = new ArrayList<>();
        // Only CalvaLixFragment pages are collected, in the fragment manager's order. Both the
        // sports and their order, LEATHER then TENNIS, must survive the recreate.
        for (androidx.fragment.app.Fragment f : again.getSupportFragmentManager().getFragments())
            if (f instanceof CalvaLixFragment) sports.add(((CalvaLixFragment) f).getSportType());
        assertEquals(java.util.Arrays.asList("LEATHER", "TENNIS"), sports);
    }
}
