/*
 * Declares the undo-log table and its CREATE statement. Each row is keyed to a match, team and
 * inning, with the ball held as TEXT. It carries an INTEGER type and table_old_row, a TEXT column
 * meant for the changed rows as they were, per the class comment.
 */
package app.booking.database;

/** The undo log: per scored ball, the rows it changed as they were before it (JSON). */
public final class UndoTransactionKeys {
    public static final String TABLE_NAME = "tbl_UndoTransaction";
    public static final String PK_ID = "pk_undo_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String INNING = "inning";
    public static final String BALL = "ball";
    public static final String TABLE_OLD_ROW = "table_old_row";
    public static final String TYPE = "type";

    /**
     * AUTOINCREMENT ids only ever rise, so the newest entry for a match has the largest id even
     * after older entries are deleted.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FK_MATCH_ID + " INTEGER, "
            + FK_TEAM_ID + " INTEGER, " + INNING + " INTEGER, " + BALL + " TEXT, " + TABLE_OLD_ROW + " TEXT, " + TYPE + " INTEGER)";

    private UndoTransactionKeys() {
    }
}
