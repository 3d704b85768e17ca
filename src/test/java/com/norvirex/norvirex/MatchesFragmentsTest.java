/*
 * Robolectric tests that attach match-list fragments to a bare FragmentActivity, call their
 * applyFilter, wait until exactly one match has loaded, and then read the team name off the first
 * row. show attaches a fragment and returns it once it is attached. firstRowTeamA forces a measure
 * and layout so that the recycler view binds row 0 before that row's view is looked up. The
 * my-matches test stores a current user with user_id 7 before the fragment is shown.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My Cricket's match pages: my matches for a signed-in user, and all matches under the status filter the user picked. */
@RunWith(RobolectricTestRunner.class)
public class MatchesFragmentsTest extends ApiServerTest {
    private static <T extends MatchesLiveFragment> T show(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views and fields such as
        // recyclerView exist by the time show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String firstRowTeamA(MatchesLiveFragment f) {
        // Without an explicit measure and layout the layout manager may hold no child views, and
        // findViewByPosition(0) would return null.
        f.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        f.recyclerView.layout(0, 0, 1080, 2000);
        return ((TextView) f.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvTeamA)).getText().toString();
    }

    @Test
    public void myMatchesListsTheSignedInUsersMatches() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        MatchesMyMatchesFragment f = show(new MatchesMyMatchesFragment());
        assertEquals(View.GONE, f.vHide.getVisibility());
        // This applyFilter takes six arguments, all null here; the live fragment's version at the
        // later call takes four.
        f.applyFilter(null, null, null, null, null, null);
        settle(() -> f.matches.size() == 1);
        assertEquals(503, f.matches.get(0).getMatchId());
        assertEquals("Riverside Strikers", firstRowTeamA(f));
        assertEquals(View.GONE, f.viewEmpty.getVisibility());
    }

    @Test
    public void allMatchesSendTheChosenStatus() throws Exception {
        MatchesLiveFragment f = show(new MatchesLiveFragment());
        // Only the fourth argument, "2", is set, and the server is expected to answer with match
        // 502 alone.
        f.applyFilter(null, null, null, "2");
        settle(() -> f.matches.size() == 1);
        assertEquals(502, f.matches.get(0).getMatchId());
        assertEquals("Lake Titans", firstRowTeamA(f));
    }
}
