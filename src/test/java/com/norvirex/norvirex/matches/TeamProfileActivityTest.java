/*
 * Runs the team roster screen and the screens around it against the API server. Each test first
 * saves a current user, then opens TeamProfileActivity with a Team in the "team_name" extra. It
 * acts through the screen's methods (adding players by id, updating roles, removing players,
 * deleting the team) or through the edit screen. It waits on a settle condition until the server's
 * effect shows. Where persistence is checked, a second instance is built from the same intent, so
 * the roster must come back from the server and not from the first instance's memory.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.norvirex.norvirex.association.AssociationDetailActivity;
import com.norvirex.norvirex.login.EditTeamProfileActivity;
import com.norvirex.norvirex.api.request.AddTeamRequest;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My team's roster screen loads the team's players from the server, the ones added to it too (with the number Verify sends a code to); a team deleted or renamed is so in the list of teams. */
@RunWith(RobolectricTestRunner.class)
public class TeamProfileActivityTest extends ApiServerTest {
    @Test
    public void listsTheTeamsRoster() throws Exception {
        // The saved user's name is expected at the top of team 701's three-player roster, and that
        // name is known only from this saved user.
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":7011,\"name\":\"Kiran Patil\",\"access_token\":\"t\"}").getAsJsonObject());
        Team team = new Team();
        team.setPk_teamID(701);
        team.setName("Riverside Strikers");
        Intent intent = new Intent().putExtra("team_name", team);
        intent.setClassName("com.norvirex.norvirex", TeamProfileActivity.class.getName());
        TeamProfileActivity activity = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().visible().get();
        // Waits until players is filled. Asserting both the field and the adapter's count shows
        // the list also reached the RecyclerView.
        settle(() -> !(activity.players == null || activity.players.isEmpty()));
        assertEquals(3, activity.players.size());
        assertEquals("Kiran Patil", activity.players.get(0).getName());
        assertEquals(3, activity.playerList.getAdapter().getItemCount());
    }

    @Test
    public void aPlayerAddedToANewTeamIsOnItsRosterWhenItOpensAgain() throws Exception {
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        Team team = new Team();
        team.setPk_teamID(7099); // a team with no players yet
        team.setName("Riverside Rockets");
        Intent intent = new Intent().putExtra("team_name", team);
        intent.setClassName("com.norvirex.norvirex", TeamProfileActivity.class.getName());
        TeamProfileActivity activity = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().visible().get();
        Player found = new Player();
        found.setPkPlayerId(7071); // the player found by number (Aarav Mehta)
        // The player is passed by id alone, so the name asserted after reopening must come from
        // the server.
        activity.addPlayersToTeam(new ArrayList<>(List.of(found)), true);
        settle(() -> activity.players != null && !activity.players.isEmpty()); // shown once the server took it
        // A fresh instance from the same intent has to load the roster again, which proves the
        // addition persisted.
        TeamProfileActivity again = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().visible().get();
        settle(() -> !(again.players == null || again.players.isEmpty()));
        assertEquals("Aarav Mehta", again.players.get(0).getName());
        again.showVerifyDialog(again.players.get(0)); // its Verify: the code goes to the player's number
        // Runs pending fragment transactions so the verification dialog fragment is attached and
        // its dialog exists before its message view is read.
        again.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Send a verification code to Aarav Mehta (+91 9800007071)?", ((android.widget.TextView) again.verificationDialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** A team deleted and another renamed: each change reaches that team alone, in the association's (My Cricket's) list of teams. */
    @Test
    public void aDeletedAndARenamedTeamShowSoInTheTeamsList() throws Exception {
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        Team strikers = new Team();
        strikers.setPk_teamID(1);
        strikers.setName("Riverside Strikers");
        Intent intent = new Intent().putExtra("team_name", strikers);
        intent.setClassName("com.norvirex.norvirex", TeamProfileActivity.class.getName());
        TeamProfileActivity profile = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().get();
        // Team 1 is deleted and the test waits for the profile screen to finish. Team 2 is then
        // renamed through the edit screen's text field and Done, and the test again waits for that
        // screen to finish.
        profile.deleteTeam();
        settle(profile::isFinishing);
        Team hawks = new Team();
        hawks.setPk_teamID(2);
        hawks.setName("Hilltop Hawks");
        EditTeamProfileActivity edit = Robolectric.buildActivity(EditTeamProfileActivity.class, new Intent().putExtra("team_name", hawks)).setup().get();
        ((android.widget.EditText) edit.findViewById(com.norvirex.norvirex.R.id.etTeamName)).setText("Hilltop Eagles");
        edit.findViewById(com.norvirex.norvirex.R.id.btnDone).performClick();
        settle(edit::isFinishing);

        // The association page's teams fragment must list exactly one team, carrying the new name.
        // This shows team 1 is gone and team 2 changed, with neither change touching the other.
        AssociationDetailActivity page = Robolectric.buildActivity(AssociationDetailActivity.class, new Intent().putExtra("association_id", "1").putExtra("position", 5)).setup().get();
        settle(() -> !page.teamsFragment.teams.isEmpty());
        assertEquals(1, page.teamsFragment.teams.size());
        assertEquals("Hilltop Eagles", page.teamsFragment.teams.get(0).getName());
    }

    /** A new team's creator keeps its admin actions once it has players, and a player picked in search (found by name) is named on its roster. */
    @Test
    public void aNewTeamsCreatorStaysItsAdminAndAPlayerFoundByNameIsNamed() throws Exception {
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        // Creates the team directly through apiService, then converts its data object from Gson to
        // an org.json object via its string form, because the Team constructor takes org.json.
        com.google.gson.JsonObject created = com.norvirex.norvirex.NorviRex.apiService.addTeam("d", "t", new AddTeamRequest("Lake Rockets", "1", "0")).execute().body().getAsJsonObject("data");
        Team team = new Team(new org.json.JSONObject(created.toString()));
        team.setFk_createdBy(5); // as the add-team screen does
        Intent intent = new Intent().putExtra("team_name", team);
        intent.setClassName("com.norvirex.norvirex", TeamProfileActivity.class.getName());
        TeamProfileActivity activity = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().visible().get();
        Player found = new Player();
        found.setPkPlayerId(301); // Ravi Kale, whom the player search finds by name
        activity.addPlayersToTeam(new ArrayList<>(List.of(found)), true);
        settle(() -> activity.players != null && !activity.players.isEmpty());
        TeamProfileActivity again = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().visible().get();
        settle(() -> !(again.players == null || again.players.isEmpty()));
        assertEquals("Ravi Kale", again.players.get(0).getName());
        // After reopening with players on the roster, adminMode must still be true for a Team
        // whose creator is 5, the saved user's id.
        assertTrue(again.adminMode);
    }

    /** A new team reopened from My Cricket is its creator's to manage, and its captain, admin and removed player show so on its roster. */
    @Test
    public void captainAdminAndRemovalShowOnANewTeamReopened() throws Exception {
        // The token from pinSignIn is used both in the saved user and in the addTeam call, so the
        // team is created and managed under one sign-in.
        String token = pinSignIn();
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(com.google.gson.JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"" + token + "\"}").getAsJsonObject());
        int id = com.norvirex.norvirex.NorviRex.apiService.addTeam("d", token, new AddTeamRequest("Lake Owls", "1", "0")).execute().body().getAsJsonObject("data").get("team_id").getAsInt();
        // The Team comes from the server's association-teams row for the new id, not from local
        // fields, and adminMode must be true as soon as the screen is built.
        Intent intent = new Intent().putExtra("team_name", new Team(new org.json.JSONObject(answer("association-teams?team_id=" + id).getAsJsonArray("data").get(0).toString()))); // as My Cricket opens it
        intent.setClassName("com.norvirex.norvirex", TeamProfileActivity.class.getName());
        TeamProfileActivity activity = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().visible().get();
        assertTrue(activity.adminMode);
        List<Player> found = new ArrayList<>();
        // Three players are added by id, and the test waits until all three are listed before
        // changing roles.
        for (int player : new int[]{7071, 301, 7072}) {
            Player p = new Player();
            p.setPkPlayerId(player);
            found.add(p);
        }
        activity.addPlayersToTeam(new ArrayList<>(found), true);
        settle(() -> activity.players.size() == 3);
        // These two TeamPlayers only carry a flag each: the first has is_captain 1 and the second
        // has is_admin 1.
        com.norvirex.norvirex.model.TeamPlayers captain = new com.norvirex.norvirex.model.TeamPlayers(), admin = new com.norvirex.norvirex.model.TeamPlayers();
        captain.setIsCaptain(1);
        admin.setIsAdmin(1);
        activity.updatePlayerSkills("Batsman", 7071, captain);
        // Each change is checked by polling the server's team-players list, and an exception
        // during a poll counts as not yet. Data index 0 is read as player 7071 and index 1 as
        // player 301, the first two added.
        settle(() -> { try { return answer("team-players?pk_teamID=" + id).getAsJsonArray("data").get(0).getAsJsonObject().get("is_captain").getAsInt() == 1; } catch (Exception e) { return false; } });
        activity.updatePlayerSkills("Bowler", 301, admin);
        settle(() -> { try { return answer("team-players?pk_teamID=" + id).getAsJsonArray("data").get(1).getAsJsonObject().get("is_admin").getAsInt() == 1; } catch (Exception e) { return false; } });
        // Player 7072, the third added, is removed by its id as text and position 2. The wait ends
        // when the server lists two players.
        activity.removePlayers("7072", 2);
        settle(() -> { try { return answer("team-players?pk_teamID=" + id).getAsJsonArray("data").size() == 2; } catch (Exception e) { return false; } });

        // A reopened screen must show the first player as captain only and the second as admin
        // only. This proves each role update reached just its own player.
        TeamProfileActivity again = Robolectric.buildActivity(TeamProfileActivity.class, intent).setup().visible().get();
        settle(() -> again.players.size() == 2);
        assertEquals(1, again.players.get(0).getIsCaptain());
        assertEquals(0, again.players.get(0).getIsAdmin());
        assertEquals(0, again.players.get(1).getIsCaptain());
        assertEquals(1, again.players.get(1).getIsAdmin());
        assertEquals(2, again.players.size()); // the removed player gone
    }
}
