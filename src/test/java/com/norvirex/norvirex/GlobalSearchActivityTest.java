/*
 * Runs GlobalSearchActivity against the API server. Each test first stores an app config whose
 * isHavingSearch flag sets the kind of search, then triggers a search through the editor's search
 * action or the players shortcut and waits until searchDone is set and the pager holds the
 * expected number of tabs. Rows are read by laying out each tab's RecyclerView so that its first
 * row gets a view holder.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.model.YourAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Global search: a typed query brings the association's players and teams, each category in its own tab. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest extends ApiServerTest {
    /**
     * The tab fragment's root view is its RecyclerView; measure(0, 0) passes unspecified specs,
     * and laying it out at 480 by 800 creates the first row's view holder before it is read.
     */
    private static String row(GlobalSearchActivity search, int tab, int id) {
        RecyclerView list = (RecyclerView) search.pagerAdapter.getFragment(tab).getView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /** The association's config as Splash stores it: whether its search runs inside the association. */
    private static void config(int havingSearch) {
        // isHavingSearch is an int flag: the tests set 1 for search within the association and 0
        // otherwise.
        YourAppConfig config = new YourAppConfig();
        config.isHavingSearch = havingSearch;
        NorviRex.getInstance().setAppConfig(config);
    }

    @Test
    public void aTypedQueryShowsPlayersAndTeamsTabs() throws Exception {
        config(1);
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search.edtSearch.setText("asha");
        search.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting on both searchDone and the page count keeps the tab assertions from running
        // before the pager is filled.
        settle(() -> search.searchDone && search.pagerAdapter.getCount() == 2);
        assertEquals(2, search.tabLayout.getTabCount());
        assertEquals("Players", search.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Teams", search.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Asha Rao", row(search, 0, R.id.tvPlayerName));
        // For "asha" the server holds one matching player and one matching team, each shown first
        // in its own tab.
        assertEquals("Asha XI", row(search, 1, R.id.tvTeamName));
    }

    @Test
    public void aBlankQueryIsRefusedButThePlayersShortcutBrowsesAll() throws Exception {
        config(0);
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        // A search with nothing typed shows the validation message and stores no response.
        search.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_validation), ((TextView) search.findViewById(R.id.tvActionMessage)).getText().toString());
        assertNull(search.searchResponse);

        search.lnrPlayerSearch.performClick();
        // The players shortcut browses without a query, so a single Players tab is expected.
        settle(() -> search.searchDone && search.pagerAdapter.getCount() == 1);
        assertEquals(1, search.tabLayout.getTabCount());
        assertEquals("Ravi Kumar", row(search, 0, R.id.tvPlayerName));
    }

    /** What is typed picks the association's players and teams: another query, other rows. */
    @Test
    public void eachQueryListsWhatHoldsIt() throws Exception {
        config(1);
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search.edtSearch.setText("meera");
        search.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for any page, not a fixed count, so a wrong number of tabs fails the assertion
        // below rather than timing out.
        settle(() -> search.searchDone && search.pagerAdapter.getCount() > 0);
        assertEquals(1, search.tabLayout.getTabCount());
        assertEquals("Meera Joshi", row(search, 0, R.id.tvPlayerName));
    }
}
