/*
 * Drives the heroes screen against tournaments 9 and 801. The tests wait for the declared heroes
 * to show, remove or re-pick them through confirmation dialogs, answer the screens it starts with
 * results, and declare. Most tests then reopen a fresh screen, or read from the server at
 * api.baseUrl(), to see what was kept. The tests share the server's data for each tournament, so
 * what one test declares is seen by the tests after it; the class therefore runs them in name
 * order.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Clicks;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.LeaderBoardModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Tournament heroes: the declared heroes show, and removing one sends the removal and empties its card. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the removal case declares tournament 801 without its player, so it runs last
public class TournamentHeroesChangeActivityKtTest extends ApiServerTest {
    /**
     * Idles the main looper and sleeps 20 ms until the condition holds or 40 seconds pass, then
     * asserts it, so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void removingThePlayerOfTheTournamentSendsItAndEmptiesTheCard() throws Exception {
        Clicks.enable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentHeroesChangeActivityKt.class).putExtra("tournament_id", 9);
        TournamentHeroesChangeActivityKt activity = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        // Both cards use the same row layout, so each tvPlayerName is looked up inside its own
        // card view.
        TextView hero = activity.findViewById(R.id.viewTournamentHero).findViewById(R.id.tvPlayerName);
        TextView bowler = activity.findViewById(R.id.viewBowler).findViewById(R.id.tvPlayerName);
        // Waiting for Arjun Mehta on the hero card marks the end of the load for tournament 9.
        await(() -> "Arjun Mehta".contentEquals(hero.getText()));
        assertEquals("Ravi Kulkarni", bowler.getText().toString());

        // The delete icon opens a confirmation dialog, and it is the dialog's action button that
        // makes the screen send the removal.
        activity.findViewById(R.id.ivDeleteHero).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        // Once removed, the card falls back to the tap_for_pot prompt text.
        await(() -> activity.getString(R.string.tap_for_pot).contentEquals(hero.getText()));

        JsonObject sent = new Gson().fromJson(new InputStreamReader(new URL(api.baseUrl() + "tournament-heroes?tournamentId=9").openStream()), JsonObject.class).getAsJsonObject("data"); // the tournament's one record, changed
        // The record must carry the removal flag and key, together with the id of the hero entry
        // and tournament 9.
        assertEquals("POT", sent.get("removeKey").getAsString());
        assertEquals(11, sent.get("bestPlayerTournamentId").getAsInt());
        assertEquals(9, sent.get("tournamentId").getAsInt());
        assertEquals(1, sent.get("isRemove").getAsInt());
    }

    /** Two awards added and declared go up as one list, kept award by award: the screen reopened lists both. */
    @Test
    public void declaredAwardsAreKeptEachAndListedAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentHeroesChangeActivityKt.class).putExtra("tournament_id", 9);
        // The controller is kept so that the screen can be paused, stopped and destroyed before it
        // is opened again.
        org.robolectric.android.controller.ActivityController<TournamentHeroesChangeActivityKt> screen = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup();
        TournamentHeroesChangeActivityKt activity = screen.get();
        RecyclerView listed = activity.findViewById(R.id.rvGetTournamentAwards);
        await(() -> listed.getAdapter() != null); // the awards loaded, as the user sees them, before adding more
        for (String award : new String[]{"Best fielder", "Best catch"}) {
            activity.findViewById(R.id.btnAddAward).performClick();
            Player player = new Player();
            // The id is the award text's length, 12 for Best fielder and 10 for Best catch, so the
            // two players differ.
            player.setPkPlayerId(award.length());
            player.setTournamentId(9);
            player.setAwardText(award);
            // Each Add starts another screen; its intent is taken from the started queue and
            // answered with the player as a RESULT_OK result.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extra_player", player));
        }
        activity.findViewById(R.id.btnDeclareHeroes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        await(() -> activity.isFinishing());
        screen.pause().stop().destroy(); // closed (its requests cancelled) before it opens again

        TournamentHeroesChangeActivityKt again = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        RecyclerView awards = again.findViewById(R.id.rvGetTournamentAwards);
        // The reopened screen reads the awards back from the server; it must list exactly two.
        await(() -> awards.getAdapter() != null && awards.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aBowlerDeclaredFromTheLeaderboardShowsWhenTheScreenOpensAgain() throws Exception {
        Clicks.enable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentHeroesChangeActivityKt.class).putExtra("tournament_id", 801);
        TournamentHeroesChangeActivityKt activity = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        TextView bowler = activity.findViewById(R.id.viewBowler).findViewById(R.id.tvPlayerName);
        // Tournament 801 opens with Nikhil Sawant as the bowler.
        await(() -> "Nikhil Sawant".contentEquals(bowler.getText()));
        activity.findViewById(R.id.tvEditBowler).performClick();
        // The first bowling row of the server's leaderboard is returned as the result of the
        // screen tvEditBowler started.
        JsonObject row = new Gson().fromJson(new InputStreamReader(new URL(api.baseUrl() + "team-leaderboard?type=bowling").openStream()), JsonObject.class).getAsJsonArray("data").get(0).getAsJsonObject();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("extra_best_bowler", new LeaderBoardModel(new org.json.JSONObject(row.toString())))); // Vikram Das, picked
        activity.findViewById(R.id.btnDeclareHeroes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        // Declaring closes the screen, and only then is a fresh one opened to read the kept
        // bowler.
        await(activity::isFinishing);
        TournamentHeroesChangeActivityKt again = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        TextView bowlerAgain = again.findViewById(R.id.viewBowler).findViewById(R.id.tvPlayerName);
        await(() -> "Vikram Das".contentEquals(bowlerAgain.getText()));
        assertEquals("Vikram Das", bowlerAgain.getText().toString());
    }

    /** Two awards declared (as the screen sends them), the screen reopened shows each one's player and team. */
    @Test
    public void aReopenedAwardShowsItsPlayerAndTeam() throws Exception {
        com.google.gson.JsonArray awards = new com.google.gson.JsonArray();
        // Two award rows for tournament 801, for players 82 then 81, sharing award id 1 and the
        // same text.
        for (int id : new int[]{82, 81}) {
            JsonObject award = new JsonObject();
            award.addProperty("tournament_id", 801);
            award.addProperty("tournament_award_id", 1);
            award.addProperty("player_id", id);
            award.addProperty("award_text", "Best Fielder");
            awards.add(award);
        }
        // Sent straight through the API service and run synchronously, without going through the
        // screen.
        com.norvirex.norvirex.NorviRex.apiService.setTournamentAwards("d", "t", awards).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentHeroesChangeActivityKt.class).putExtra("tournament_id", 801);
        TournamentHeroesChangeActivityKt again = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        // Waits for the reopened screen to resolve both award players; their order, names and team
        // are then checked.
        await(() -> again.getAwardPlayers().size() == 2);
        assertEquals("Nikhil Sawant", again.getAwardPlayers().get(0).getName());
        assertEquals("Parel Strikers", again.getAwardPlayers().get(0).getTeamName());
        assertEquals("Rahul Patil", again.getAwardPlayers().get(1).getName());
    }

    /**
     * A player of the tournament removed and then the heroes declared: the removed player is not sent again, so the screen
     * reopened still asks for one.
     */
    @Test
    public void theRemovedPlayerOfTheTournamentStaysRemovedOnceTheHeroesAreDeclared() throws Exception {
        Clicks.enable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentHeroesChangeActivityKt.class).putExtra("tournament_id", 801);
        TournamentHeroesChangeActivityKt activity = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        TextView hero = activity.findViewById(R.id.viewTournamentHero).findViewById(R.id.tvPlayerName);
        // Waits for the delete icon to show before clicking it.
        await(() -> activity.findViewById(R.id.ivDeleteHero).getVisibility() == android.view.View.VISIBLE);
        activity.findViewById(R.id.ivDeleteHero).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        await(() -> activity.getString(R.string.tap_for_pot).contentEquals(hero.getText()));

        activity.findViewById(R.id.btnDeclareHeroes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        long end = System.currentTimeMillis() + 3000; // a declare that is sent finishes the screen
        // This loop does not assert, so the test goes on whether or not the screen finished within
        // the 3 seconds.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        TournamentHeroesChangeActivityKt again = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        await(() -> again.findViewById(R.id.btnAddAward).getVisibility() == android.view.View.VISIBLE); // the heroes came back
        TextView heroAgain = again.findViewById(R.id.viewTournamentHero).findViewById(R.id.tvPlayerName);
        // Still the prompt: declaring did not bring the removed player back.
        assertEquals(again.getString(R.string.tap_for_pot), heroAgain.getText().toString());
    }
}
