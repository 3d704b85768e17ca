package app.market.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;

/** Routes a tapped match: upcoming ones to their info screen (start scoring there), live and past ones to the scoreboard; results come back to the host with code 99. */
public class MatchActionHandler {
    public static final int REQUEST_MATCH = 99;
    public final Activity activity;
    public final LayoutInflater inflater;
    public final Object host;
    public MultipleMatchItem lastMatch;

    public MatchActionHandler(Activity activity, LayoutInflater inflater, Object host) {
        this.activity = activity;
        this.inflater = inflater;
        this.host = host;
    }

    public void handleUpcomingClick(int position, int matchId, Object match, MultipleMatchItem item) {
        lastMatch = item;
        Intent intent = new Intent(activity, com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
        intent.putExtra("matchId", matchId);
        if (item != null) {
            intent.putExtra("team1", item.getTeamA()).putExtra("team2", item.getTeamB());
            intent.putExtra("team_A", item.getTeamAId()).putExtra("team_B", item.getTeamBId());
            intent.putExtra("tournament_id", item.getTournamentId()).putExtra("tournament_round_id", item.getTournamentRoundId());
        }
        start(intent);
    }

    public void handleOtherClick(int position, int matchId, Object match, MultipleMatchItem item) {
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
}
