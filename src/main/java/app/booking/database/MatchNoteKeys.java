/*
 * Names the scorer-notes table, its columns and a separate KEY string, and builds the table's
 * CREATE statement from those names so the schema and the queries share one spelling. TABLE,
 * tbl_name and TABLE_NAME hold the same string, so code using any of them reaches the same table.
 */
package app.booking.database;

/** Table and columns of the scorer's local notes on an innings (breaks, delays, remarks). */
public final class MatchNoteKeys {
    public static final String TABLE_NAME = "tbl_MatchNote";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "match_notes";
    public static final String PK_ID = "pk_match_note_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String INNING = "inning";
    public static final String OVER = "over_no";
    public static final String NOTE = "note";
    public static final String CREATED_DATE = "created_date";

    /**
     * IF NOT EXISTS lets this statement run again on a database that already has the table without
     * raising an error. The over number is TEXT here, while the over summary table stores it as
     * INTEGER.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + FK_MATCH_ID + " INTEGER" + ", " + FK_TEAM_ID + " INTEGER" + ", " + INNING + " INTEGER" + ", " + OVER + " TEXT" + ", " + NOTE + " TEXT" + ", " + CREATED_DATE + " TEXT" + ")";

    private MatchNoteKeys() {
    }
}
