package com.norvirex.norvirex.model;

import android.content.ContentValues;

import org.json.JSONObject;

import app.booking.database.MatchOverSummaryKeys;

/** The summary of one over bowled (runs, wickets, extras, bowler), as stored and as the undo snapshot keeps it, by column name. */
public class MatchOverSummary {
    private final int pkMatchOverSummaryID, fkMatchId, fkTeamId, fkBowlerId, inning, over, runs, wickets, extras;

    public MatchOverSummary(JSONObject json) {
        pkMatchOverSummaryID = json.optInt(MatchOverSummaryKeys.PK_ID);
        fkMatchId = json.optInt(MatchOverSummaryKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(MatchOverSummaryKeys.FK_TEAM_ID);
        fkBowlerId = json.optInt(MatchOverSummaryKeys.FK_BOWLER_ID);
        inning = json.optInt(MatchOverSummaryKeys.INNING);
        over = json.optInt(MatchOverSummaryKeys.OVER);
        runs = json.optInt(MatchOverSummaryKeys.RUNS);
        wickets = json.optInt(MatchOverSummaryKeys.WICKETS);
        extras = json.optInt(MatchOverSummaryKeys.EXTRAS);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(MatchOverSummaryKeys.FK_MATCH_ID, fkMatchId);
        values.put(MatchOverSummaryKeys.FK_TEAM_ID, fkTeamId);
        values.put(MatchOverSummaryKeys.FK_BOWLER_ID, fkBowlerId);
        values.put(MatchOverSummaryKeys.INNING, inning);
        values.put(MatchOverSummaryKeys.OVER, over);
        values.put(MatchOverSummaryKeys.RUNS, runs);
        values.put(MatchOverSummaryKeys.WICKETS, wickets);
        values.put(MatchOverSummaryKeys.EXTRAS, extras);
        return values;
    }

    public int getPkMatchOverSummaryID() { return pkMatchOverSummaryID; }
    public int getFkMatchId() { return fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public int getInning() { return inning; }
    public int getOver() { return over; }
}
