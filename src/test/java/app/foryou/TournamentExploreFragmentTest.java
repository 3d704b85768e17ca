/*
 * Adds the explore page to a plain news feed activity and finds the tournament page its pager
 * creates. After the fourth tab is selected, the test waits for one tournament from the stub
 * server and checks its name in the first row.
 */
package app.foryou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.tournament.TournamentFragment;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Explore: the explore page's tournament tab lists the server's tournaments. */
@RunWith(RobolectricTestRunner.class)
public class TournamentExploreFragmentTest extends ApiServerTest {
    @Test
    public void tournamentTabListsTheServersTournaments() throws Exception {
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        TournamentExploreFragment explore = new TournamentExploreFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists before the
        // pager's pages are searched.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, explore).commitNow();
        TournamentFragment[] list = new TournamentFragment[1];
        settle(() -> { // the pager makes its pages on its first layout
            for (Fragment f : explore.getChildFragmentManager().getFragments())
                if (f instanceof TournamentFragment && f.getView() != null) list[0] = (TournamentFragment) f;
            return list[0] != null;
        });
        ((TabLayout) explore.requireView().findViewById(R.id.tabLayoutTournament)).getTabAt(3).select();
        settle(() -> list[0].tournamentList.size() == 1);
        assertNotNull(list[0]);
        assertEquals(1, list[0].tournamentList.size());
        // A fixed 1080 by 2000 measure and layout make row 0 exist for findViewByPosition.
        list[0].recycleTournament.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list[0].recycleTournament.layout(0, 0, 1080, 2000);
        View row = list[0].recycleTournament.getLayoutManager().findViewByPosition(0);
        assertEquals("Riverside T20 Open", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
    }
}
