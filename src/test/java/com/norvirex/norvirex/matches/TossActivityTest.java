/*
 * Drives the toss screen in Robolectric against the test API server that ApiServerTest provides.
 * Each test builds TossActivity from an intent, taps its views through click, and then checks one
 * of these: the intent it starts, the fields it exposes, what the server's toss-details resource
 * lists, or the rows left in the local store. open seeds match 7 and passes two teams with ids 10
 * and 20, so every assertion can tell which side was picked. The tests do not know when the next
 * screen starts, so they poll for it while idling the main looper.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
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

import app.booking.database.MatchColumns;
import butterknife.internal.Clicks;

@RunWith(RobolectricTestRunner.class)
public class TossActivityTest extends ApiServerTest {
    @Before
    public void enableClicks() {
        // Bound clicks are debounced, and a click in an earlier test can leave them switched off;
        // enabling them here makes the first tap of each test count.
        Clicks.enable();
        // Gives the screen an app config to read, built from JSON that holds only an accent
        // colour; every field the JSON lacks keeps the class's own default.
        NorviRex.getInstance().setAppConfig(new com.google.gson.Gson().fromJson("{\"color_accent\":\"#FFB300\"}", com.norvirex.norvirex.model.YourAppConfig.class));
    }

    /**
     * A team carries only an id and a name; the ids are what the assertions use to tell the two
     * sides apart.
     */
    private static Team team(int id, String name) {
        Team t = new Team();
        t.setPk_teamID(id);
        t.setName(name);
        return t;
    }

    /**
     * Match 7 is put in the local store before the screen starts, because the first test later
     * reads its score rows and its stored row back by that id. Team A is id 10 and team B is id
     * 20.
     */
    private static TossActivity open() {
        Match match = new Match();
        match.setPkMatchId(7);
        NorviRex.getInstance().getLocalStore().insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{match.getContentValueAll()});
        Intent intent = new Intent().putExtra("selected_team_a", team(10, "Lions")).putExtra("selected_team_b", team(20, "Tigers")).putExtra("match", match);
        intent.setClassName("com.norvirex.norvirex", TossActivity.class.getName());
        // setup runs create, start and resume, so the views exist before any tap.
        return Robolectric.buildActivity(TossActivity.class, intent).setup().get();
    }

    private static void click(TossActivity activity, int id) {
        // Enabled again before every tap, so that taps made one after another without idling the
        // looper are not swallowed by the debounce.
        Clicks.enable();
        activity.findViewById(id).performClick();
    }

    private static JsonArray tosses() throws Exception {
        // Reads the toss-details resource of the test server as UTF-8 and returns its data array.
        // The try-with-resources closes the stream even when parsing fails.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "toss-details").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void tossWinnerWhoBatsIsSentStoredAndBatsFirst() throws Exception {
        TossActivity activity = open();
        // Team B (20) wins the toss and chooses to bat, then Play submits the choice.
        click(activity, R.id.rel_teamB);
        click(activity, R.id.rel_child_bat);
        click(activity, R.id.btnPlay);
        Intent next = null;
        // Polls at most 300 times, running the looper's queued work and then sleeping 10 ms each
        // round, which caps the wait at about three seconds plus looper time.
        for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.norvirex.norvirex.matches.StartInningsActivity", next.getComponent().getClassName());
        // The server's first toss entry must carry the bat choice.
        assertTrue(tosses().get(0).toString().contains("\"bat\""));
        Match match = next.getParcelableExtra("match");
        // The match passed on holds the result: winner 20 bats first, so the other side, 10,
        // fields first.
        assertEquals(20, match.getFkTossWonTeamID());
        assertEquals(20, match.getFkBatFirstTeamID());
        assertEquals(10, match.getFkFieldFirstTeamID());
        // Innings 1's score row for match 7 belongs to the batting side, 20, and innings 2's to
        // 10. The stored match row is checked too, not only the copy in the intent.
        MatchScore first = NorviRex.getInstance().getLocalStore().getMatchScore(7, 1);
        assertEquals(20, first.getFkTeamId());
        assertEquals(10, NorviRex.getInstance().getLocalStore().getMatchScore(7, 2).getFkTeamId());
        assertEquals(20, NorviRex.getInstance().getLocalStore().getMatch(7).getFkBatFirstTeamID());
    }

    @Test
    public void aStoredMatchGoesToTheInningsWithItsSidesNames() throws Exception {
        // This path opens the screen for a stored match. The intent carries FromMatches, the two
        // team ids and the match id in place of team and match objects, so match 8 and both teams
        // go into the local store first.
        Match match = new Match();
        match.setPkMatchId(8);
        match.setFkATeamID(10);
        match.setFkBTeamID(20);
        NorviRex.getInstance().getLocalStore().insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{match.getContentValueAll()});
        NorviRex.getInstance().getLocalStore().insertAll(app.booking.database.TeamTable.TABLE, new ContentValues[]{team(10, "Lions").getContentValue(), team(20, "Tigers").getContentValue()});
        Intent intent = new Intent().putExtra("FromMatches", true).putExtra("team1", 10).putExtra("team2", 20).putExtra("match_id", 8);
        intent.setClassName("com.norvirex.norvirex", TossActivity.class.getName());
        TossActivity activity = Robolectric.buildActivity(TossActivity.class, intent).setup().get();
        // Team A (10) wins the toss and bats.
        click(activity, R.id.rel_teamA);
        click(activity, R.id.rel_child_bat);
        click(activity, R.id.btnPlay);
        Intent next = null;
        for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The intent the toss screen started is fed to StartInningsActivity, whose batting label
        // must name team 10 as read from the team table.
        StartInningsActivity innings = Robolectric.buildActivity(StartInningsActivity.class, next).setup().get();
        assertEquals("Batting: Lions", ((android.widget.TextView) innings.findViewById(R.id.tvBattingTeam)).getText().toString());
    }

    @Test
    public void winnerWhoBowlsSendsTheOtherSideInAndNoChoiceSendsNothing() throws Exception {
        TossActivity activity = open();
        click(activity, R.id.rel_teamA);
        // A winner picked with no bat or bowl choice: Play must neither finish the screen nor
        // start another one.
        click(activity, R.id.btnPlay);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Bowl chosen with team A (10) as winner: the other side, 20, bats first, the bat detail
        // is innings 2 and the bowl detail is innings 1.
        click(activity, R.id.rel_child_bowl);
        assertEquals(20, activity.match.getFkBatFirstTeamID());
        assertEquals(2, activity.batMatchDetail.getInning());
        assertEquals(1, activity.bowlMatchDetail.getInning());
        // Switching the winner to B after the choice resets the batting-first id to 0.
        click(activity, R.id.rel_teamB);
        assertEquals(0, activity.match.getFkBatFirstTeamID());
    }

    @Test
    public void cameraButtonOffersAVideoThatIsRecordedForTheMatch() {
        TossActivity activity = open();
        // The camera button is visible from the start. Tapping it shows a chooser dialog, and the
        // chooser's video option closes the dialog and starts a video capture for a result.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.fabCamera).getVisibility());
        click(activity, R.id.fabCamera);
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tvVideo).performClick();
        assertFalse(chooser.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        // The capture must be started with request code 6969, and the media helper holds match 7,
        // which open stored.
        assertEquals(6969, video.requestCode);
        assertEquals(7, activity.mediaHelper.matchId);
    }
}
