/*
 * Opens the right screen for a match picked from a list and, for scoring, loads the match's full
 * data first. Taps go through handleUpcomingClick or handleOtherClick, which send the match id and
 * team details to the info or scoreboard screen via start, so the result returns to the host
 * fragment or activity. performMatchAction and loadMatch take the scoring path: fetchMatch
 * downloads the match, stores its rows locally and fills the static selectedMatch and team fields,
 * then runs a follow-up. That follow-up either calls the host back or opens the start-match form
 * through startScoring. The static fields are shared by every handler, so the latest fetch wins.
 */
package app.market.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.StartMatchActivityNew;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;

import org.json.JSONArray;
import org.json.JSONObject;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.DbContract;
import app.booking.database.MatchColumns;
import app.booking.database.PlayerSquadContract;
import app.booking.database.TeamContract;
import app.core.main.listener.MatchActionCallback;
import app.logging.core.Logger2;
import app.util.AppUtils;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;

/** Routes a tapped match: upcoming ones to their info screen (start scoring there), live and past ones to the scoreboard; results come back to the host with code 99. */
public class MatchActionHandler {
    /**
     * Both start paths pass this request code, so the host's onActivityResult can tell these
     * screens' results apart from others.
     */
    public static final int REQUEST_MATCH = 99;
    public final Activity activity;
    public final LayoutInflater inflater;
    /**
     * A Fragment host receives activity results itself. A host implementing MatchActionCallback
     * gets loaded matches in start-match mode.
     */
    public final Object host;
    /**
     * Holds the item of the last route taken; only its match id is kept across state saving.
     */
    public MultipleMatchItem lastMatch;
    /** The match last loaded for scoring and its two sides (A first as the server lists them); currentMatch: the one being edited. */
    public static Match selectedMatch, currentMatch;
    public static Team selectedTeamA, selectedTeamB;
    /** Start-match mode: a loaded match goes back to the host (MatchActionCallback) instead of opening the start form. */
    public boolean startMatchMode;
    /**
     * Controls whether startScoring closes the current activity after opening the start form; it
     * is true unless set off.
     */
    public boolean finishActivity = true;

    public MatchActionHandler(Activity activity, LayoutInflater inflater, Object host) {
        this.activity = activity;
        this.inflater = inflater;
        this.host = host;
    }

    public void handleUpcomingClick(int position, int matchId, Object match, MultipleMatchItem item) {
        lastMatch = item;
        Intent intent = new Intent(activity, com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
        intent.putExtra("matchId", matchId);
        // Team names and ids go under "team_A"/"team_B" here, unlike the "teamId_A"/"teamId_B"
        // keys the scoreboard gets. With no item, only the match id is sent.
        if (item != null) {
            intent.putExtra("team1", item.getTeamA()).putExtra("team2", item.getTeamB());
            intent.putExtra("team_A", item.getTeamAId()).putExtra("team_B", item.getTeamBId());
            intent.putExtra("tournament_id", item.getTournamentId()).putExtra("tournament_round_id", item.getTournamentRoundId());
        }
        start(intent);
    }

    public void handleOtherClick(int position, int matchId, Object match, MultipleMatchItem item) {
        // Type 2 marks an upcoming match, which goes to the info screen even when routed here.
        // Type 1 opens the scoreboard as live, and any other type opens it as finished.
        if (item != null && item.getType() == 2) {
            handleUpcomingClick(position, matchId, match, item);
            return;
        }
        lastMatch = item;
        Intent intent = new Intent(activity, ScoreBoardActivity.class);
        intent.putExtra("match_id", matchId).putExtra("isLiveMatch", item != null && item.getType() == 1).putExtra("showHeroes", true);
        if (item != null) {
            intent.putExtra("team1", item.getTeamA()).putExtra("team2", item.getTeamB());
            intent.putExtra("teamId_A", item.getTeamAId()).putExtra("teamId_B", item.getTeamBId());
        }
        start(intent);
    }

    private void start(Intent intent) {
        // Starting from the fragment routes the result to the fragment's onActivityResult rather
        // than only the activity's.
        if (host instanceof Fragment) ((Fragment) host).startActivityForResult(intent, REQUEST_MATCH);
        else activity.startActivityForResult(intent, REQUEST_MATCH);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (lastMatch != null) outState.putInt("action_match_id", lastMatch.getMatchId());
    }

    public void setStartMatchMode(boolean startMatchMode) { this.startMatchMode = startMatchMode; }

    public void setFinishActivity(boolean finishActivity) { this.finishActivity = finishActivity; }

    /** In start-match mode a chosen match is loaded for scoring; otherwise it opens as a tap on it would. */
    public void performMatchAction(int position, int matchId, int type, NewsFeed.Match match, MultipleMatchItem item) {
        if (startMatchMode) loadMatch(position, matchId, type, match, item);
        else if (type == 2) handleUpcomingClick(position, matchId, match, item);
        else handleOtherClick(position, matchId, match, item);
    }

    /** Opens the start-match form on an upcoming match: its teams and squads are loaded first. */
    public void startScoring(int matchId, int tournamentId, int roundId) {
        // The form opens only after fetchMatch has found a match and both teams; all three are
        // passed from the static fields it just set.
        fetchMatch(matchId, () -> {
            Intent intent = new Intent(activity, StartMatchActivityNew.class).putExtra("resume_score", true)
                    .putExtra("selected_team_a", selectedTeamA).putExtra("selected_team_b", selectedTeamB).putExtra("match", selectedMatch)
                    .putExtra("tournament_id", tournamentId).putExtra("tournament_round_id", roundId);
            activity.startActivity(intent);
            if (finishActivity) activity.finish();
        });
    }

    /** Loads the match for scoring, then hands it to the host, or opens the start form with it when the host is not a MatchActionCallback. */
    public void loadMatch(int position, int matchId, int type, NewsFeed.Match match, MultipleMatchItem item) {
        lastMatch = item;
        // A host that is not a MatchActionCallback, or a call made outside start-match mode, falls
        // through to opening the start form.
        if (startMatchMode && host instanceof MatchActionCallback) {
            // The host is called back with the list's own match and item, after the full data has
            // been stored locally.
            fetchMatch(matchId, () -> ((MatchActionCallback) host).onMatchSelected(position, match, item));
        } else {
            // With no item, the tournament and round ids go as 0.
            startScoring(matchId, item == null ? 0 : item.getTournamentId(), item == null ? 0 : item.getTournamentRoundId());
        }
    }

    /** Fetches the match snapshot, stores its match, teams, players and squads locally and sets selectedMatch/selectedTeamA/B. */
    private void fetchMatch(int matchId, Runnable then) {
        ApiClient2.call("get_match_data", NorviRex.apiService.getMatchData(AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // On an API error nothing is cleared and the follow-up does not run; the user sees
                // the server's message.
                if (err != null) {
                    Logger2.log("get_match_data " + err);
                    AppUtils.showToast(activity, err.getMessage());
                    return;
                }
                // These fields are cleared before parsing, so a snapshot without a match, or with
                // fewer than two teams, leaves them null and stops the follow-up.
                selectedMatch = null;
                selectedTeamA = selectedTeamB = null;
                try {
                    JSONObject json = new JSONObject(((JsonObject) response.getData()).toString());
                    JSONArray matches = json.optJSONArray(MatchColumns.TABLE_NAME), teams = json.optJSONArray(TeamContract.TABLE_NAME);
                    JSONArray players = json.optJSONArray(DbContract.TABLE), squads = json.optJSONArray(PlayerSquadContract.TABLE_NAME);
                    // Each match row is stored; if the array holds several, selectedMatch ends as
                    // the last one.
                    for (int i = 0; matches != null && i < matches.length(); i++) {
                        selectedMatch = new Match(matches.getJSONObject(i));
                        NorviRex.localStore.bulkInsert(MatchColumns.TABLE_NAME, new ContentValues[]{selectedMatch.getContentValueAll()});
                    }
                    for (int i = 0; teams != null && i < teams.length(); i++) {
                        Team team = new Team(teams.getJSONObject(i), true);
                        NorviRex.localStore.bulkInsert(TeamContract.TABLE_NAME, new ContentValues[]{team.getContentValue()});
                        // The first team becomes side A and every later one overwrites side B.
                        // With teams [X, Y], A is X and B is Y; a lone team leaves B null.
                        if (i == 0) selectedTeamA = team;
                        else selectedTeamB = team;
                    }
                    for (int i = 0; players != null && i < players.length(); i++) {
                        NorviRex.localStore.bulkInsert(DbContract.TABLE, new ContentValues[]{new Player(players.getJSONObject(i)).getContentValue()});
                    }
                    String[] cols = {PlayerSquadContract.COLUMN_MATCH_ID, PlayerSquadContract.COLUMN_TEAM_ID, PlayerSquadContract.COLUMN_PLAYER_ID, PlayerSquadContract.COLUMN_PLAYER_NAME,
                            PlayerSquadContract.COLUMN_IS_CAPTAIN, PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER};
                    for (int i = 0; squads != null && i < squads.length(); i++) {
                        ContentValues values = new ContentValues();
                        // Only the listed squad columns are copied, each as a string, and a column
                        // missing from the row is left out of the insert.
                        for (String col : cols) if (squads.getJSONObject(i).has(col)) values.put(col, squads.getJSONObject(i).optString(col));
                        NorviRex.localStore.bulkInsert(PlayerSquadContract.TABLE_NAME, new ContentValues[]{values});
                    }
                } catch (Exception e) {
                    // Rows handed to the local store before a parse or store failure are not
                    // undone here, but the follow-up is skipped.
                    Logger2.log("get_match_data " + e);
                    AppUtils.showToast(activity, activity.getString(R.string.something_wrong));
                    return;
                }
                // The follow-up runs only when a match and both sides are set.
                if (selectedMatch != null && selectedTeamA != null && selectedTeamB != null) then.run();
            }
        });
    }
}
