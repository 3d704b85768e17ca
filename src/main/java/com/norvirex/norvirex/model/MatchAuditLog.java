/*
 * Records one scoring action of a match with its match, team, innings, over and ball, plus a
 * creation time in epoch milliseconds, and maps it to and from a row whose columns
 * MatchAuditLogTable names. The public constructor stamps the current time. The cursor constructor
 * passes the stored time through the private constructor, so a row read back keeps its original
 * time. getContentValues writes every field for an insert, and toString gives a one-line form for
 * logs.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.main.database.MatchAuditLogTable;

/** One scoring action of a match (which popup or event, at which ball of which innings), kept locally. */
public class MatchAuditLog {
    private final int matchId;
    private final int teamId;
    private final int inning;
    private final String over;
    private final String ball;
    private final String actionType;
    private final long createdDate;

    /**
     * Stamps the action with System.currentTimeMillis() at the moment of construction, so build it
     * when the action happens.
     */
    public MatchAuditLog(int matchId, int teamId, int inning, String over, String ball, String actionType) {
        this(matchId, teamId, inning, over, ball, actionType, System.currentTimeMillis());
    }

    private MatchAuditLog(int matchId, int teamId, int inning, String over, String ball, String actionType, long createdDate) {
        this.matchId = matchId;
        this.teamId = teamId;
        this.inning = inning;
        this.over = over;
        this.ball = ball;
        this.actionType = actionType;
        this.createdDate = createdDate;
    }

    /**
     * Reads the cursor's current row, which the caller must already have positioned; a missing
     * column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public MatchAuditLog(Cursor c) {
        this(c.getInt(c.getColumnIndexOrThrow(MatchAuditLogTable.FK_MATCH_ID)), c.getInt(c.getColumnIndexOrThrow(MatchAuditLogTable.FK_TEAM_ID)),
                c.getInt(c.getColumnIndexOrThrow(MatchAuditLogTable.INNING)), c.getString(c.getColumnIndexOrThrow(MatchAuditLogTable.OVER)),
                c.getString(c.getColumnIndexOrThrow(MatchAuditLogTable.BALL)), c.getString(c.getColumnIndexOrThrow(MatchAuditLogTable.ACTION_TYPE)),
                c.getLong(c.getColumnIndexOrThrow(MatchAuditLogTable.CREATED_DATE)));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(MatchAuditLogTable.FK_MATCH_ID, matchId);
        values.put(MatchAuditLogTable.FK_TEAM_ID, teamId);
        values.put(MatchAuditLogTable.INNING, inning);
        values.put(MatchAuditLogTable.OVER, over);
        values.put(MatchAuditLogTable.BALL, ball);
        values.put(MatchAuditLogTable.ACTION_TYPE, actionType);
        values.put(MatchAuditLogTable.CREATED_DATE, createdDate);
        return values;
    }

    @Override
    public String toString() {
        // Over and ball are joined with a dot, so over "3" and ball "4" print as 3.4.
        return createdDate + " match " + matchId + " team " + teamId + " inning " + inning + " over " + over + "." + ball + " " + actionType;
    }
}
