/*
 * Names the table of batters' stints at the crease, each tied to a match, team, player and
 * innings. DatabaseHelper creates this table and syncs it per innings.
 */
package app.booking.database;

/** Table and columns of the local time each batter spent at the crease, per innings. */
public final class BattingDurationKeys {
    public static final String TABLE_NAME = "tbl_BattingDuration";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "batting_duration";
    public static final String PK_ID = "pk_batting_duration_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String FK_PLAYER_ID = "fk_player_id";
    public static final String INNING = "inning";
    public static final String COLUMN_TIME = "time";
    public static final String START_TIME = "start_time";
    /**
     * Stays null while a stint is open. saveAtCrease starts no new row while such a row exists.
     */
    public static final String END_TIME = "end_time";

    /**
     * The primary key is AUTOINCREMENT, and the times are stored as TEXT.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + FK_MATCH_ID + " INTEGER" + ", " + FK_TEAM_ID + " INTEGER" + ", " + FK_PLAYER_ID + " INTEGER" + ", " + INNING + " INTEGER" + ", " + COLUMN_TIME + " TEXT" + ", " + START_TIME + " TEXT" + ", " + END_TIME + " TEXT" + ")";

    private BattingDurationKeys() {
    }
}
