package com.norvirex.norvirex.model;

import android.content.ContentValues;

import org.json.JSONObject;

import app.booking.database.MatchDlsKeys;

/** A rain-rule (DLS) revision of an innings: revised target and overs, par score; read and written by column name. */
public class MatchDLS {
    private final int pkId, fkMatchId, inning, revisedTarget, parScore;
    private final String revisedOvers, createdDate;

    public MatchDLS(JSONObject json) {
        pkId = json.optInt(MatchDlsKeys.PK_ID);
        fkMatchId = json.optInt(MatchDlsKeys.FK_MATCH_ID);
        inning = json.optInt(MatchDlsKeys.INNING);
        revisedTarget = json.optInt(MatchDlsKeys.REVISED_TARGET);
        revisedOvers = json.optString(MatchDlsKeys.REVISED_OVERS, null);
        parScore = json.optInt(MatchDlsKeys.PAR_SCORE);
        createdDate = json.optString(MatchDlsKeys.CREATED_DATE, null);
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
        return values;
    }

    public int getRevisedTarget() { return revisedTarget; }
    public String getRevisedOvers() { return revisedOvers; }
}
