/*
 * Maps one row of the undo table between SQLite and Java: the Cursor constructor reads a row by
 * column name, and getContentValues writes the row's data back out. The primary key travels only
 * one way. It is read from the cursor but left out of getContentValues, so an insert through those
 * values does not set it.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.booking.database.UndoTransactionKeys;

/** One undo step: the scoring rows as they were before a ball (JSON), keyed by match, team, inning, ball and type (0 ball, 1 super-over ball). */
public class UndoTransaction {
    private int pk_ID;
    private int fkMatchId;
    private int fkTeamId;
    private int inning;
    private String ball;
    private String table_old_row;
    private int type;

    public UndoTransaction() {
    }

    /**
     * pk_ID stays 0 for an object built here until setPk_ID is called.
     */
    public UndoTransaction(int fkMatchId, int fkTeamId, int inning, String ball, String tableOldRow, int type) {
        this.fkMatchId = fkMatchId;
        this.fkTeamId = fkTeamId;
        this.inning = inning;
        this.ball = ball;
        this.table_old_row = tableOldRow;
        this.type = type;
    }

    /**
     * Passes the six data columns to the main constructor, then sets pk_ID. getColumnIndexOrThrow
     * throws IllegalArgumentException when a column is absent, so the query must select every key,
     * including PK_ID.
     */
    public UndoTransaction(Cursor cursor) {
        this(cursor.getInt(cursor.getColumnIndexOrThrow(UndoTransactionKeys.FK_MATCH_ID)), cursor.getInt(cursor.getColumnIndexOrThrow(UndoTransactionKeys.FK_TEAM_ID)),
                cursor.getInt(cursor.getColumnIndexOrThrow(UndoTransactionKeys.INNING)), cursor.getString(cursor.getColumnIndexOrThrow(UndoTransactionKeys.BALL)),
                cursor.getString(cursor.getColumnIndexOrThrow(UndoTransactionKeys.TABLE_OLD_ROW)), cursor.getInt(cursor.getColumnIndexOrThrow(UndoTransactionKeys.TYPE)));
        pk_ID = cursor.getInt(cursor.getColumnIndexOrThrow(UndoTransactionKeys.PK_ID));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(UndoTransactionKeys.FK_MATCH_ID, fkMatchId);
        values.put(UndoTransactionKeys.FK_TEAM_ID, fkTeamId);
        values.put(UndoTransactionKeys.INNING, inning);
        values.put(UndoTransactionKeys.BALL, ball);
        values.put(UndoTransactionKeys.TABLE_OLD_ROW, table_old_row);
        values.put(UndoTransactionKeys.TYPE, type);
        return values;
    }

    public int getPk_ID() { return pk_ID; }
    public void setPk_ID(int pk_ID) { this.pk_ID = pk_ID; }
    public String getTable_old_row() { return table_old_row; }
}
