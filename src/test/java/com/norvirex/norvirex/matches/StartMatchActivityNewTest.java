/*
 * Drives the match set-up screen under Robolectric against the API server that ApiServerTest
 * provides. Picking a team through the picker's result stores that team's players locally. A
 * filled form creates the match and opens the toss screen with the created Match. Chosen power
 * plays are posted before the toss, and the squad result's keeper is saved as the team's keeper.
 * Each test builds the activity from an explicit class-name intent and, where the UI path would be
 * long, sets its package-visible fields directly. It then waits on a condition, or polls the main
 * looper, until the expected next activity or stored row appears.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import butterknife.internal.Clicks;

@RunWith(RobolectricTestRunner.class)
public class StartMatchActivityNewTest extends ApiServerTest {
    @Before
    public void enableClicks() {
        Clicks.enable();
    }

    /**
     * Builds a bare Team with only an id and a name, which is all the team slots and the picker
     * result need here.
     */
    private static Team team(int id, String name) {
        Team t = new Team();
        t.setPk_teamID(id);
        t.setName(name);
        return t;
    }

    /**
     * Returns exactly two players with consecutive ids from first. For example, players(11) gives
     * ids 11 and 12, named "Player 11" and "Player 12", so the two squads set below never share an
     * id.
     */
    private static ArrayList<Player> players(int first) {
        ArrayList<Player> list = new ArrayList<>();
        for (int id = first; id < first + 2; id++) {
            Player p = new Player();
            p.setPkPlayerId(id);
            p.setName("Player " + id);
            list.add(p);
        }
        return list;
    }

    @Test
    public void aPickedTeamsPlayersAreStoredAsPlayers() throws Exception {
        Intent intent = new Intent().setClassName("com.norvirex.norvirex", StartMatchActivityNew.class.getName());
        StartMatchActivityNew activity = Robolectric.buildActivity(StartMatchActivityNew.class, intent).setup().get();
        // Tapping team A's card starts the team picker; the test takes that intent from the shadow
        // and answers it with RESULT_OK as if team 3 had been chosen.
        activity.findViewById(R.id.cvTeamA).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("Selected Team", team(3, "Lakeside Lions")));
        // The picked Team carries no players, so the three stored players for team 3 can only have
        // come from the screen fetching them from the server.
        settle(() -> NorviRex.getInstance().getLocalStore().getTeamPlayers(3).size() == 3);
        // Player 3101 must be stored under the name the server gave it, not under a placeholder.
        assertEquals("Omkar Lele", NorviRex.getInstance().getLocalStore().getPlayer(3101).getName());
    }

    @Test
    public void aFilledFormCreatesTheMatchStoresItAndOpensTheToss() throws Exception {
        // A signed-in user and a locally stored city with id 7 exist before the screen is built,
        // so the city typed below is present in the local city table.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Scorer\"}").getAsJsonObject());
        com.norvirex.norvirex.model.City pune = new com.norvirex.norvirex.model.City();
        pune.setPkCityId(7);
        pune.setCityName("Pune");
        NorviRex.getInstance().getLocalStore().insertAll(app.booking.database.CityTable.CITY_TABLE, new android.content.ContentValues[]{pune.getContentValue()});
        Intent intent = new Intent().setClassName("com.norvirex.norvirex", StartMatchActivityNew.class.getName());
        StartMatchActivityNew activity = Robolectric.buildActivity(StartMatchActivityNew.class, intent).setup().get();
        // Advances the main looper by three seconds of simulated time, so callbacks posted during
        // start-up run before the test overwrites the screen's fields.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Teams and squads go straight into the fields instead of through the pickers: team A is
        // 101 with players 1 and 2, and team B is 102 with players 11 and 12.
        activity.teamA = team(101, "Lions XI");
        activity.teamB = team(102, "Tigers XI");
        activity.teamAPlayers = players(1);
        activity.teamBPlayers = players(11);
        activity.etOvers.setText("10");
        activity.edtCityTown.setText("Pune");
        activity.edtGround.setText("Riverside Oval");
        activity.rbLeather.setChecked(true);
        // Clicks are enabled again after the looper was idled and just before Next is tapped.
        Clicks.enable();
        activity.findViewById(R.id.btnNext).performClick();
        Intent next = null;
        // Polls up to 500 times, idling the looper and sleeping 10 ms each round, so a network
        // reply has about five seconds of real time to start the toss. next holds the first
        // started activity found, or null if none came.
        for (int i = 0; i < 500 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(TossActivity.class.getName(), next.getComponent().getClassName());
        Match match = next.getParcelableExtra("match");
        assertTrue(match.getPkMatchId() > 0); // the id that the server gave the created match
        assertEquals(101, match.getFkATeamID());
        assertEquals("LEATHER", match.getBallType()); // as posted
        // The local store, read back by the server-given id, must keep the overs as the text typed
        // into the form.
        assertEquals("10", NorviRex.getInstance().getLocalStore().getMatch(match.getPkMatchId()).getOvers());
        // Reads the server's playing-squad list directly over HTTP; after Next it must hold two
        // entries.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "playing-squad").openStream(), StandardCharsets.UTF_8)) {
            assertEquals(2, JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").size());
        }
    }

    @Test
    public void chosenPowerPlaysAreSentBeforeTheToss() throws Exception {
        Intent intent = new Intent().setClassName("com.norvirex.norvirex", StartMatchActivityNew.class.getName());
        StartMatchActivityNew activity = Robolectric.buildActivity(StartMatchActivityNew.class, intent).setup().get();
        activity.teamA = team(101, "Lions XI");
        activity.teamB = team(102, "Tigers XI");
        // The match id 4711 is set directly so that the power-play post has a match to refer to
        // without a create call.
        activity.match = new Match();
        activity.match.setPkMatchId(4711);
        activity.powerPlayData = "{\"power_play_data\": [{\"overs\": [1, 2, 3], \"power_play_no\": 1}]}"; // as the power-play screen hands it back
        activity.handleDialogAction(null, 1); // the squads' dialog confirmed
        // Waits with peek rather than get, so the started toss intent is still there to be taken
        // on the next line.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TossActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4711, answer("power-play").getAsJsonArray("data").get(0).getAsJsonObject().get("match_id").getAsInt());
    }

    @Test
    public void theSquadsKeeperIsStoredAsItsKeeper() {
        Intent intent = new Intent().setClassName("com.norvirex.norvirex", StartMatchActivityNew.class.getName());
        StartMatchActivityNew activity = Robolectric.buildActivity(StartMatchActivityNew.class, intent).setup().get();
        // Only team A and match 4712 are set. The intent mimics the squad screen's result: players
        // 1 and 2, captain 1, and keeper 2.
        activity.teamA = team(101, "Lions XI");
        activity.match = new Match();
        activity.match.setPkMatchId(4712);
        ArrayList<Player> squad = players(1);
        activity.applySquadResultTeamA(new Intent().putParcelableArrayListExtra("player_list", squad)
                .putExtra("captain_id", 1).putExtra("extra_keeper_id", 2).putExtra("player_captain", squad.get(0)));
        // saveTeam1Players writes the squad. Reading the keeper by team 101 and match 4712 must
        // then give player 2, the id passed as extra_keeper_id.
        activity.saveTeam1Players();
        assertEquals(2, NorviRex.getInstance().database.getWicketKeeper(101, 4712).getFkPlayerId());
    }
}
