/*
 * Opens NewsFeedActivity with extra_parent_position set to MY_CRICKET and a saved user with
 * user_id 7, then waits for a MyCricketFragmentHome whose view exists. It selects the second
 * tournament tab and checks the single tournament listed. It then calls loadFilterData and checks
 * the TournamentFilterActivity intent that call leads to. The steps share the found fragment
 * through a one-element array, because the condition lambdas cannot assign a local variable.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.tournament.TournamentFilterActivity;
import com.norvirex.norvirex.tournament.TournamentFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My Cricket: the home's My Cricket tab lists the user's tournaments, and its filter opens the tournament filter screen. */
@RunWith(RobolectricTestRunner.class)
public class MyCricketFragmentHomeTest extends ApiServerTest {
    @Test
    public void myTournamentsTabListsTheUsersTournaments() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent().putExtra("extra_parent_position", NewsFeedActivity.MY_CRICKET);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class, intent).setup().get();
        MyCricketFragmentHome[] home = new MyCricketFragmentHome[1];
        settle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof MyCricketFragmentHome && f.getView() != null) home[0] = (MyCricketFragmentHome) f;
            return home[0] != null;
        });
        assertNotNull(home[0]);

        // Tab index 1 is the second tab; myTournamentsFragment is only expected to be set and
        // filled after this selection, which is why the wait checks it for null first.
        home[0].tabLayoutTournament.getTabAt(1).select();
        settle(() -> home[0].myTournamentsFragment != null && home[0].myTournamentsFragment.tournamentList.size() == 1);
        TournamentFragment list = home[0].myTournamentsFragment;
        assertEquals(1, list.tournamentList.size());
        // The list needs an explicit 1080x2000 measure and layout so that the layout manager
        // creates row 0's view before it is read.
        list.recycleTournament.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.recycleTournament.layout(0, 0, 1080, 2000);
        View row = list.recycleTournament.getLayoutManager().findViewByPosition(0);
        assertEquals("Monsoon Premier Cup", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());

        home[0].loadFilterData(-1, "mytournaments"); // Filter: the filter data, then its screen
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so it is captured in
        // the array inside the condition rather than fetched a second time.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent started = next[0];
        assertEquals(TournamentFilterActivity.class.getName(), started.getComponent().getClassName());
        // The filter screen is expected to be asked to show the status filter.
        assertEquals(true, started.getBooleanExtra("extra_is_show_status", false));
        assertEquals(2, ((java.util.List<?>) started.getExtras().get("ball_type")).size()); // leather and tennis
    }
}
