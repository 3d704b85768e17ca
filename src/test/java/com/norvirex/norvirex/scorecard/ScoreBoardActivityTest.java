package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.booking.database.BattingInfoKeys;
import app.booking.database.MatchColumns;
import app.booking.database.MatchScoreKeys;
import app.booking.database.PlayerSquadContract;
import app.cricket.core.dialog.MatchInfoDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.YourAppConfig;
import com.norvirex.norvirex.sync.SyncIntentService;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Follow a match: the scoreboard of seeded match 1 shows its teams, their scores, both innings on the scorecard tab, and the summary's result and match info dialog, and the info tab without its error. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardActivityTest extends ApiServerTest {
    private static void storeAppConfig() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "association-app-config").openStream(), StandardCharsets.UTF_8)) {
            // The config as Splash stores it: it names every flag the scoreboard reads.
            NorviRex.getInstance().setAppConfig(new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("data"), YourAppConfig.class));
        }
    }

    /** The scoreboard of the match, opened with the app's config stored. */
    private static ScoreBoardActivity scoreBoard(int matchId) throws Exception {
        storeAppConfig();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreBoardActivity.class).putExtra("match_id", matchId);
        return Robolectric.buildActivity(ScoreBoardActivity.class, intent).setup().get();
    }

    /** The info tab scrolls and its officials' rows take their own height: both of match 77's officials (the seed's Kiran Desai and Ravi Iyer) get a row. */
    @Test
    public void infoTabListsEveryOfficial() throws Exception {
        ScoreBoardActivity activity = scoreBoard(77);
        settle(() -> activity.adapter != null && activity.adapter.getFragmentAt(0) instanceof app.media.MatchInfoFragment);
        app.media.MatchInfoFragment info = (app.media.MatchInfoFragment) activity.adapter.getFragmentAt(0);
        androidx.recyclerview.widget.RecyclerView officials = info.requireView().findViewById(R.id.rvMatchOfficials);
        info.loadOfficials(77);
        settle(() -> officials.getChildCount() == 2);
        assertEquals(2, officials.getChildCount());
    }

    /** A refresh of match 77's info with its two officials in the answer keeps one row each, however often it comes. */
    @Test
    public void aRefreshKeepsOneRowPerOfficial() throws Exception {
        ScoreBoardActivity activity = scoreBoard(77);
        settle(() -> activity.adapter != null && activity.adapter.getFragmentAt(0) instanceof app.media.MatchInfoFragment);
        app.media.MatchInfoFragment info = (app.media.MatchInfoFragment) activity.adapter.getFragmentAt(0);
        JSONObject match = new JSONObject("{\"match_id\": 77, \"team_a\": {\"id\": 11, \"name\": \"Hawks\"}, \"team_b\": {\"id\": 12, \"name\": \"Owls\"}, \"match_notes\": [],"
                + " \"match_official\": [{\"name\": \"Kiran Desai\", \"match_service_type\": \"live streamer\"}, {\"name\": \"Ravi Iyer\", \"match_service_type\": \"umpire\"}]}");
        info.setMatchInfo(match, true);
        info.setMatchInfo(match, true);
        androidx.recyclerview.widget.RecyclerView officials = info.requireView().findViewById(R.id.rvMatchOfficials);
        assertEquals(2, officials.getAdapter().getItemCount());
    }

    @Test
    public void seededMatchShowsItsTeamsAndScore() throws Exception {
        ScoreBoardActivity activity = scoreBoard(1);
        for (int i = 0; i < 4000 && (!"Hilltop Hawks".equals(activity.teamB) || activity.resultTeamB == null); i++) { // up to ~40 s: both scores come in
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Riverside Strikers vs Hilltop Hawks", activity.toolbar.getTitle().toString());
        assertEquals("152/6 (20.0 Ov)", activity.resultTeamA);
        assertEquals("131/9 (20.0 Ov)", activity.resultTeamB);
        TeamScoreCardFragment scorecard = (TeamScoreCardFragment) activity.adapter.getFragmentAt(2);
        assertNotNull(scorecard.getChildFragmentManager().findFragmentByTag("fragment_1"));
        assertNotNull(scorecard.getChildFragmentManager().findFragmentByTag("fragment_2"));
        SummaryFragment summary = (SummaryFragment) activity.adapter.getFragmentAt(1);
        assertEquals("Match of 20 overs", summary.txtMatchOver.getText().toString());
        assertEquals("Riverside Strikers won by 21 runs", summary.txtWinBy.getText().toString());
        assertEquals(View.GONE, activity.adapter.getFragmentAt(0).requireView().findViewById(R.id.rel_error).getVisibility());
        butterknife.internal.Clicks.enable();
        summary.requireView().findViewById(2131366738).performClick(); // the summary's "more" (its @OnClick id): the match's info dialog
        shadowOf(Looper.getMainLooper()).idle();
        View info = ((MatchInfoDialog) summary.getChildFragmentManager().getFragments().get(0)).requireView();
        assertEquals("Riverside Strikers vs Hilltop Hawks", ((TextView) info.findViewById(R.id.tvInfoTeams)).getText().toString());
        assertEquals("Limited Overs, 20 Ov", ((TextView) info.findViewById(R.id.tvInfoFormat)).getText().toString());
        assertEquals("Riverside Cup", ((TextView) info.findViewById(R.id.tvInfoTournament)).getText().toString());
    }

    /** End match syncs a match scored here: its scoreboard then shows the result, both sides' scores and the innings' scorecards. */
    @Test
    public void aMatchScoredHereShowsOnceItsEndIsSynced() throws Exception {
        storeAppConfig();
        Match match = new Match();
        match.setPkMatchId(1901);
        match.setFkATeamID(3);
        match.setFkBTeamID(4);
        match.setInning(1);
        match.setCurrentInning(2);
        match.setOvers("2");
        match.setMatchType("Limited Overs");
        match.setFkWonTeamID(4);
        match.setMatchResult("Resulted");
        match.setWinBy("2 wickets");
        NorviRex.getInstance().database.insert(MatchColumns.TABLE_NAME, match.getContentValue());
        NorviRex.database.insert(MatchScoreKeys.TABLE_NAME, new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 1901).put("team_id", 3).put("inning", 1)
                .put("total_run", 15).put("total_wicket", 1).put("overs_played", "2.0").put("inning_start_time", "2026-12-19T16:26:11")).getContentValues());
        NorviRex.database.insert(MatchScoreKeys.TABLE_NAME, new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 1901).put("team_id", 4).put("inning", 2)
                .put("total_run", 19).put("overs_played", "0.4").put("inning_start_time", "2026-12-19T16:27:10")).getContentValues());
        ContentValues batter = new ContentValues(), squad = new ContentValues();
        batter.put(BattingInfoKeys.FK_MATCH_ID, 1901);
        batter.put(BattingInfoKeys.FK_TEAM_ID, 4);
        batter.put(BattingInfoKeys.FK_PLAYER_ID, 4102);
        batter.put(BattingInfoKeys.INNING, 2);
        batter.put(BattingInfoKeys.STATUS, "SB");
        batter.put(BattingInfoKeys.RUN_SCORED, 18);
        batter.put(BattingInfoKeys.BALL_FACED, 3);
        NorviRex.database.insert(BattingInfoKeys.TABLE_NAME, batter);
        squad.put(PlayerSquadContract.COLUMN_MATCH_ID, 1901);
        squad.put(PlayerSquadContract.COLUMN_TEAM_ID, 4);
        squad.put(PlayerSquadContract.COLUMN_PLAYER_ID, 4102);
        squad.put(PlayerSquadContract.COLUMN_PLAYER_NAME, "Tushar More");
        NorviRex.database.insert(PlayerSquadContract.TABLE_NAME, squad);
        Bundle end = new Bundle();
        end.putInt("match_id", 1901);
        end.putInt("current_inning", 2);
        end.putInt("is_match_end", 1);
        Robolectric.buildService(SyncIntentService.class).create().get().onHandleIntent(new Intent().putExtra("bundle", end));
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent -> "intent_sync_event_broadcast".equals(sent.getAction())));

        // The scoreboard as End match opens it: the summary first, its Scorecard link the innings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreBoardActivity.class).putExtra("match_id", 1901).putExtra("showHeroes", true);
        ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class, intent).setup().get();
        SummaryFragment summary = (SummaryFragment) activity.adapter.getFragmentAt(1);
        settle(() -> summary.txtWinBy.getText().length() > 0);
        assertEquals("Lakeside Lions vs Fort Falcons", activity.toolbar.getTitle().toString());
        assertEquals("Fort Falcons won by 2 wickets", summary.txtWinBy.getText().toString());
        assertEquals("19/0", summary.tvTeamBScore.getText().toString());
        summary.btnFullCommentary.performClick();
        settle(() -> activity.resultTeamB != null);
        assertEquals("15/1 (2.0 Ov)", activity.resultTeamA);
        assertEquals("19/0 (0.4 Ov)", activity.resultTeamB);
        TeamScoreCardFragment scorecard = (TeamScoreCardFragment) activity.adapter.getFragmentAt(2);
        assertNotNull(scorecard.getChildFragmentManager().findFragmentByTag("fragment_2"));
    }

    /** Play on a ball with two videos: the player's list holds both, each entry with its own video. */
    @Test
    public void aBallWithTwoVideosPlaysBoth() throws Exception {
        post("commentary", "{\"matchId\": \"77\", \"commentary_with_extended_summary\": [" + BALL_WITH_TWO_VIDEOS + "]}");
        ScoreBoardActivity activity = scoreBoard(77);
        settle(() -> activity.adapter != null && activity.tabLayoutScoreCard.getTabCount() > 3 && activity.resultTeamB != null); // the score is in, and with it the page it opens on
        activity.tabLayoutScoreCard.getTabAt(3).select();
        CommentaryFragment tab = (CommentaryFragment) activity.adapter.getFragmentAt(3);
        settle(() -> tab.commentaryPage != null && tab.commentaryPage.getCommentaryAdapter() != null && tab.commentaryPage.getCommentaryAdapter().getData().size() == 1
                && ((androidx.recyclerview.widget.RecyclerView) tab.commentaryPage.requireView().findViewById(R.id.recyclerView)).getChildCount() > 0); // the row laid out
        androidx.recyclerview.widget.RecyclerView list = tab.commentaryPage.requireView().findViewById(R.id.recyclerView);
        tapPlay(list);
        assertPlaylist(activity, "https://example.org/501a.mp4", "https://example.org/501b.mp4");
    }

    /** A live match's summary tab: play on a recent ball with two videos plays each of them too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp") // a screen tall enough for the summary's rows to be in sight
    public void theSummarysBallWithTwoVideosPlaysBoth() throws Exception {
        storeAppConfig();
        post("mini-score", "{\"matchId\": \"78\", \"match_type\": \"Limited Overs\", \"overs\": 2, \"match_inning\": 1, \"current_inning\": 1, \"status\": \"live\","
                + " \"team_a\": {\"id\": 11, \"name\": \"Hawks\", \"summary\": \"4/0\"}, \"team_b\": {\"id\": 12, \"name\": \"Owls\", \"summary\": \"\"},"
                + " \"match_summary\": {\"summary\": \"Hawks 4/0\", \"target\": \"-\"}, \"match_official\": [], \"match_notes\": [], \"scorer_notes\": [], \"match_close_of_play\": [],"
                + " \"recent_over\": \"\", \"commentary_with_extended_summary\": [" + BALL_WITH_TWO_VIDEOS + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreBoardActivity.class).putExtra("match_id", 78);
        ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class, intent).setup().visible().get();
        settle(() -> activity.adapter != null && activity.adapter.getFragmentAt(1) != null
                && ((SummaryFragment) activity.adapter.getFragmentAt(1)).commentaryRecyclerView.getChildCount() > 0);
        SummaryFragment summary = (SummaryFragment) activity.adapter.getFragmentAt(1);
        tapPlay(summary.commentaryRecyclerView);
        assertPlaylist(activity, "https://example.org/501b.mp4", "https://example.org/501a.mp4"); // the summary plays its list reversed
    }

    private static final String BALL_WITH_TWO_VIDEOS = "{\"type\": \"ball\", \"data\": {\"current_over\": 1, \"ball\": \"0.1\", \"run\": 4, \"ball_id\": 501,"
            + " \"commentary\": \"Cal to Ava, FOUR\", \"video_url\": \"https://example.org/501a.mp4\", \"videos_url\": [\"https://example.org/501a.mp4\", \"https://example.org/501b.mp4\"]}}";

    /** A tap on the first row's play icon, as the list hears it. */
    private static void tapPlay(androidx.recyclerview.widget.RecyclerView list) {
        View play = list.getChildAt(0).findViewById(R.id.ivPlay);
        int[] at = new int[2], origin = new int[2];
        play.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent tap = android.view.MotionEvent.obtain(t, t + action * 50, action, at[0] + play.getWidth() / 2f, at[1] + play.getHeight() / 2f, 0);
            tap.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(tap);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video player opened on the given playlist, one entry a video. */
    private static void assertPlaylist(ScoreBoardActivity activity, String... videoUrls) {
        assertEquals(VideoStreamingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(videoUrls.length, VideoStreamingActivity.commentaries.size());
        for (int i = 0; i < videoUrls.length; i++) assertEquals(videoUrls[i], VideoStreamingActivity.commentaries.get(i).getVideoUrl());
    }

    /** Match media: with the match's uploads allowed, the media tab's grid shows the match's photos, a tap opens one and Add photo offers the capture choice. */
    @Test
    public void mediaTabShowsThePhotosAndAddPhotoOffersTheCapture() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Arjun Mehta\", \"access_token\": \"t5\"}").getAsJsonObject());
        for (int id : new int[]{71, 72}) {     // the match's two photos
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new URL(api.baseUrl() + "match-media").openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/json");
            try (java.io.OutputStream out = post.getOutputStream()) {
                out.write(("{\"matchId\": \"1\", \"media_id\": " + id + ", \"media_type\": \"image\", \"is_photo\": 1, \"media\": \"https://example.org/" + id + ".jpg\"}").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
        }
        ScoreBoardActivity activity = scoreBoard(1);
        settle(() -> activity.isMatchMediaEnable && activity.resultTeamB != null); // the score is in, and with it the page it opens on
        int last = activity.tabLayoutScoreCard.getTabCount() - 1;
        activity.tabLayoutScoreCard.getTabAt(last).select();
        MediaFragment media = (MediaFragment) activity.adapter.getFragmentAt(last);
        settle(() -> media.mediaAdapter != null && media.mediaAdapter.getData().size() == 2 && media.recyclerView.getChildCount() > 0);
        View photo = media.recyclerView.getChildAt(0);
        assertTrue(photo.getHeight() > 0);      // the grid has room on the page
        float x = photo.getLeft() + photo.getWidth() / 2f, y = photo.getTop() + photo.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        media.recyclerView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        media.recyclerView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("slideshow"));

        media.btnTakePhoto.performClick();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvVideo));
    }

    /** The settings of a match outside any tournament (no sponsor banner to take its place) enable its chat: the chat button shows. */
    @Test
    public void aMatchWithItsChatOnShowsTheChatButton() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Arjun Mehta\", \"access_token\": \"t5\"}").getAsJsonObject());
        put("match-settings/2", "{\"is_match_chat\": 1}");
        post("mini-score", "{\"matchId\": \"79\", \"match_type\": \"Limited Overs\", \"overs\": 2, \"match_inning\": 1, \"current_inning\": 1, \"status\": \"past\","
                + " \"team_a\": {\"id\": 11, \"name\": \"Hawks\", \"summary\": \"4/0\"}, \"team_b\": {\"id\": 12, \"name\": \"Owls\", \"summary\": \"\"}, \"match_summary\": {\"summary\": \"Hawks 4/0\", \"target\": \"-\"},"
                + " \"match_official\": [], \"match_notes\": [], \"scorer_notes\": [], \"match_close_of_play\": []}");
        ScoreBoardActivity activity = scoreBoard(79);
        settle(() -> activity.isMatchChat);
        assertEquals(View.VISIBLE, activity.layChat.getVisibility());
    }

    /** The video analyst's APK is downloaded into the app's own storage, where no other app can swap it before it is installed, and handed to the installer. */
    @Test
    public void theApkIsDownloadedIntoTheAppsOwnStorage() throws Exception {
        ScoreBoardActivity activity = scoreBoard(1);
        ScoreBoardActivity.ApkDownloadTask download = activity.new ApkDownloadTask();
        download.onPreExecute(); // its progress bar
        String message = download.doInBackground(api.baseUrl() + "association-app-config");
        assertTrue(message.startsWith("Downloaded at: "));
        assertTrue(download.folder.startsWith(activity.getCacheDir().getPath()));
        download.onPostExecute(message); // the installer gets it through the app's file provider
        assertEquals("content", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    /** A download that fails (no connection) says so and opens no installer. */
    @Test
    public void aFailedApkDownloadOpensNoInstaller() throws Exception {
        ScoreBoardActivity activity = scoreBoard(1);
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        ScoreBoardActivity.ApkDownloadTask download = activity.new ApkDownloadTask();
        download.execute("http://127.0.0.1:1/ScoreAppVideoAnalyst.apk");
        settle(() -> download.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(android.os.AsyncTask.Status.FINISHED, download.getStatus());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
