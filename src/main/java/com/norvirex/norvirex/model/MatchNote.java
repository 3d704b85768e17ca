package com.norvirex.norvirex.model;

import android.content.ContentValues;

import org.json.JSONObject;

import app.booking.database.MatchNoteKeys;

/** A scorer's note on an innings, as stored (and as the undo snapshot keeps it, by column name). */
public class MatchNote {
    private final int pkId, fkMatchId, fkTeamId, inning;
    private final String over, note, createdDate;

    public MatchNote(JSONObject json) {
        pkId = json.optInt(MatchNoteKeys.PK_ID);
        fkMatchId = json.optInt(MatchNoteKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(MatchNoteKeys.FK_TEAM_ID);
        inning = json.optInt(MatchNoteKeys.INNING);
        over = json.optString(MatchNoteKeys.OVER, null);
        note = json.optString(MatchNoteKeys.NOTE, null);
        createdDate = json.optString(MatchNoteKeys.CREATED_DATE, null);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (pkId > 0) values.put(MatchNoteKeys.PK_ID, pkId);
        values.put(MatchNoteKeys.FK_MATCH_ID, fkMatchId);
        values.put(MatchNoteKeys.FK_TEAM_ID, fkTeamId);
        values.put(MatchNoteKeys.INNING, inning);
        values.put(MatchNoteKeys.OVER, over);
        values.put(MatchNoteKeys.NOTE, note);
        values.put(MatchNoteKeys.CREATED_DATE, createdDate);
        return values;
    }

    public String getNote() { return note; }
    public int getInnings() { return inning; }

    /** The note's team, ball and its penalty runs (the leading number of a "N penalty runs to ..." note) as JSON. */
    public String getData() {
        JSONObject data = new JSONObject();
        try {
            data.put("teamId", fkTeamId);
            data.put("ball", over == null || over.isEmpty() ? "0" : over);
            data.put("penaltyRun", note != null && note.matches("^\\d+ .*") ? Integer.parseInt(note.substring(0, note.indexOf(' '))) : 0);
        } catch (org.json.JSONException ignored) {
        }
        return data.toString();
    }
}
