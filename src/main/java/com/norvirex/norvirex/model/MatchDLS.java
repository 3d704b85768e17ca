/*
 * Holds a rain-rule (DLS) record of an innings and maps it to and from a row whose columns
 * MatchDlsKeys names. The score-at-stop constructor fills match, team, innings, runs, wickets,
 * overs and lost overs, leaves the key, revised target and par score at 0 and revised overs null,
 * and stamps the creation date. The cursor and JSON constructors restore every column.
 * getContentValues writes the row back, adding the key only when it is positive and adding team,
 * runs and wickets only when the team id is positive.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;

import org.json.JSONObject;

import app.booking.database.MatchDlsKeys;

/** A rain-rule (DLS) revision of an innings: revised target and overs, par score; read and written by column name. */
public class MatchDLS {
    private final int pkId, fkMatchId, fkTeamId, inning, revisedTarget, parScore, runs, wickets;
    private final String revisedOvers, createdDate, overs, overLost;

    /** The score when play stopped: runs, wickets and overs of the team's innings, and the overs lost. */
    public MatchDLS(int matchId, int teamId, int inning, int runs, int wickets, String overs, String overLost) {
        // A zero key keeps PK_ID out of getContentValues, so the values for a new record carry no
        // key.
        pkId = revisedTarget = parScore = 0;
        fkMatchId = matchId;
        fkTeamId = teamId;
        this.inning = inning;
        this.runs = runs;
        this.wickets = wickets;
        this.overs = overs;
        this.overLost = overLost;
        revisedOvers = null;
        createdDate = app.util.AppUtils.getCurrentDateTime();
    }

    public MatchDLS(android.database.Cursor cursor) {
        // Turns the row into JSON first, so the cursor and JSON paths share one set of column
        // names and defaults.
        this(BallStatistics.rowToJson(cursor));
    }

    public MatchDLS(JSONObject json) {
        pkId = json.optInt(MatchDlsKeys.PK_ID);
        fkMatchId = json.optInt(MatchDlsKeys.FK_MATCH_ID);
        inning = json.optInt(MatchDlsKeys.INNING);
        revisedTarget = json.optInt(MatchDlsKeys.REVISED_TARGET);
        // The null fallback makes a missing key null rather than an empty string, so an absent
        // column is written back as null.
        revisedOvers = json.optString(MatchDlsKeys.REVISED_OVERS, null);
        parScore = json.optInt(MatchDlsKeys.PAR_SCORE);
        createdDate = json.optString(MatchDlsKeys.CREATED_DATE, null);
        fkTeamId = json.optInt(MatchDlsKeys.FK_TEAM_ID);
        runs = json.optInt(MatchDlsKeys.RUNS);
        wickets = json.optInt(MatchDlsKeys.WICKETS);
        overs = json.optString(MatchDlsKeys.OVERS, null);
        overLost = json.optString(MatchDlsKeys.OVER_LOST, null);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (pkId > 0) values.put(MatchDlsKeys.PK_ID, pkId);
        values.put(MatchDlsKeys.FK_MATCH_ID, fkMatchId);
        values.put(MatchDlsKeys.INNING, inning);
        values.put(MatchDlsKeys.REVISED_TARGET, revisedTarget);
        values.put(MatchDlsKeys.REVISED_OVERS, revisedOvers);
        values.put(MatchDlsKeys.PAR_SCORE, parScore);
        values.put(MatchDlsKeys.CREATED_DATE, createdDate);
        if (fkTeamId > 0) { // a row of the score when play stopped
            values.put(MatchDlsKeys.FK_TEAM_ID, fkTeamId);
            values.put(MatchDlsKeys.RUNS, runs);
            values.put(MatchDlsKeys.WICKETS, wickets);
        }
        values.put(MatchDlsKeys.OVERS, overs);
        values.put(MatchDlsKeys.OVER_LOST, overLost);
        return values;
    }

    public int getRevisedTarget() { return revisedTarget; }
    public String getRevisedOvers() { return revisedOvers; }
    public String getOverLost() { return overLost; }
}
