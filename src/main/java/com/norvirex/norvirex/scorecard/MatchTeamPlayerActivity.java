package com.norvirex.norvirex.scorecard;

import android.os.Bundle;

import com.norvirex.norvirex.matches.MatchTeamActivity;

/** The two squads of a match from the server, in tabs; position 0 opens team A, 1 team B. */
public class MatchTeamPlayerActivity extends MatchTeamActivity {
    @Override
    protected void readExtras(Bundle e) {
        matchId = e.getInt("match_id");
        teamAName = e.getString("team_A");
        teamBName = e.getString("team_B");
        tab = e.getInt("position");
    }

    @Override
    protected void loadSquads() {
        loadFromApi();
    }
}
