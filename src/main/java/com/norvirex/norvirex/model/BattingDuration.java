/*
 * Reads one batting-duration record from a JSONObject keyed by the BattingDurationKeys column
 * names, then turns it back into ContentValues for the same table. The two methods share the
 * constants, so a JSON snapshot built from a row round-trips into a row with the same columns. All
 * fields are final and set once in the constructor.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;

import org.json.JSONObject;

import app.booking.database.BattingDurationKeys;

/** A batter's time at the crease in one innings, as stored (and as the undo snapshot keeps it, by column name). */
public class BattingDuration {
    private final int pkBatDurId, fkMatchId, fkTeamId, fkPlayerId, inning;
    private final String time, startTime, endTime;

    public BattingDuration(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric key, so an absent id or inning reads as 0
        // rather than failing.
        pkBatDurId = json.optInt(BattingDurationKeys.PK_ID);
        fkMatchId = json.optInt(BattingDurationKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(BattingDurationKeys.FK_TEAM_ID);
        fkPlayerId = json.optInt(BattingDurationKeys.FK_PLAYER_ID);
        inning = json.optInt(BattingDurationKeys.INNING);
        // The null fallback keeps a missing time as null instead of the empty string optString
        // would give.
        time = json.optString(BattingDurationKeys.COLUMN_TIME, null);
        startTime = json.optString(BattingDurationKeys.START_TIME, null);
        endTime = json.optString(BattingDurationKeys.END_TIME, null);
    }

    /**
     * The primary key is left out of the values, so writing them never sets the key column. The
     * key stays readable only through getPk_batDurID.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(BattingDurationKeys.FK_MATCH_ID, fkMatchId);
        values.put(BattingDurationKeys.FK_TEAM_ID, fkTeamId);
        values.put(BattingDurationKeys.FK_PLAYER_ID, fkPlayerId);
        values.put(BattingDurationKeys.INNING, inning);
        // A null time is put as a null column value.
        values.put(BattingDurationKeys.COLUMN_TIME, time);
        values.put(BattingDurationKeys.START_TIME, startTime);
        values.put(BattingDurationKeys.END_TIME, endTime);
        return values;
    }

    public int getPk_batDurID() { return pkBatDurId; }
}
