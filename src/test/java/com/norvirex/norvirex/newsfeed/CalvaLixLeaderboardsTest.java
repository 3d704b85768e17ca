/*
 * Signs a user in before each test, then opens two leaderboard screens against the ApiServerTest
 * server and reads the rows their list adapter was given. The story leaderboard is started with a
 * story whose type code sets the title, and its info menu item shows help text in a dialog. A
 * second build of the same intent with another type code checks that the title follows the story.
 * The daily top performers screen is started with no extras. Each test waits with settle until the
 * list has an adapter before reading the rows.
 */
package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MVPPLayerModel;
import com.norvirex.norvirex.model.StoryHome;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The 100s/50s/5-fers leaderboard of a story card, under its story type's own title, and the daily top performers list the server's players. */
@RunWith(RobolectricTestRunner.class)
public class CalvaLixLeaderboardsTest extends ApiServerTest {
    @Before
    public void signIn() {
        // The saved user has an id, a name, an access token and a city, so the screens find a
        // current user.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"city_id\":1}").getAsJsonObject());
    }

    private static List<MVPPLayerModel> rows(RecyclerView list) {
        // Rows are read from the adapter's data, not from laid-out views, so the checks hold
        // whether or not the list has been laid out.
        return ((CalvaLixAdapterKt) list.getAdapter()).getData();
    }

    @Test
    public void storyLeaderboardListsTheDaysCenturiesUnderTheHelpTitle() throws Exception {
        StoryHome story = new StoryHome();
        // The story with type code 24 is expected to give the title CENTURIES.
        story.setTypeCode(24);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenturyFiftyFiferLeaderBoardActivityKt.class)
                .putExtra("extra_init_date", "2026-12-18").putExtra("overs", "20").putExtra("position", 0).putExtra("extra_story", story);
        CenturyFiftyFiferLeaderBoardActivityKt activity = Robolectric.buildActivity(CenturyFiftyFiferLeaderBoardActivityKt.class, intent).setup().get();
        // Waits until the list view exists and has an adapter set.
        settle(() -> activity.findViewById(R.id.rvDashboard) != null && ((RecyclerView) activity.findViewById(R.id.rvDashboard)).getAdapter() != null);
        List<MVPPLayerModel> rows = rows(activity.findViewById(R.id.rvDashboard));
        // The server's answer is expected to give two rows; the first row's name is checked.
        assertEquals(2, rows.size());
        assertEquals("Kiran Rao", rows.get(0).getName());
        assertEquals("CENTURIES", activity.getSupportActionBar().getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_info); // the help's two lines apart, as the caller's <br>s say
        assertEquals("Every hundred scored on the day.\n\nTap a player for the match.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
        story.setTypeCode(25); // a five-wicket hauls story: its own title
        // new Intent(intent) copies the extras and putExtra replaces the story, so only the type
        // code differs from the first screen.
        CenturyFiftyFiferLeaderBoardActivityKt fifers = Robolectric.buildActivity(CenturyFiftyFiferLeaderBoardActivityKt.class, new Intent(intent).putExtra("extra_story", story)).setup().get();
        settle(() -> fifers.findViewById(R.id.rvDashboard) != null && ((RecyclerView) fifers.findViewById(R.id.rvDashboard)).getAdapter() != null);
        assertEquals("FIVE-WICKET HAULS", fifers.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void dailyTopPerformersListTheLeatherBallPlayers() throws Exception {
        // An empty intent: this screen needs no extras.
        CalvaLixActivityKt activity = Robolectric.buildActivity(CalvaLixActivityKt.class, new Intent()).setup().get();
        settle(() -> activity.findViewById(R.id.rvDashboard) != null && ((RecyclerView) activity.findViewById(R.id.rvDashboard)).getAdapter() != null);
        List<MVPPLayerModel> rows = rows(activity.findViewById(R.id.rvDashboard));
        // One row is expected from the server for this screen.
        assertEquals(1, rows.size());
        assertEquals("Nikhil Joshi", rows.get(0).getName());
    }
}
