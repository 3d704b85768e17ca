/*
 * Names the table of bowling figures, one row per bowler per innings. The column names match the
 * JSON keys. tableName, pkColumn, TABLE and tbl_name repeat the table name and key under other
 * names.
 */
package app.booking.database;

/** Table and columns (the JSON keys) of each bowler's innings in a locally scored match. */
public final class BowlingInfoKeys {
    public static final String TABLE_NAME = "tbl_PlayerBowlingInfo";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "bowling_info";
    public static final String PK_PLAYER_BOWL_ID = "pk_player_bowl_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String FK_PLAYER_ID = "fk_player_id";
    public static final String INNING = "inning";
    /**
     * TEXT "overs.balls". resetCurrentBowler recounts it as BALLS / 6 and BALLS % 6, so 20 legal
     * balls give "3.2".
     */
    public static final String OVERS = "overs";
    /**
     * Legal balls only. resetCurrentBowler recounts this value from the ball rows that have
     * is_count_ball = 1.
     */
    public static final String BALLS = "balls";
    public static final String MAIDENS = "maidens";
    public static final String RUN = "run";
    public static final String WICKETS = "wickets";
    public static final String WIDE = "wide";
    public static final String NO_BALL = "no_ball";
    public static final String EXTRA_TYPE_RUN_WIDE = "extra_type_run_wide";
    public static final String EXTRA_TYPE_RUN_NO_BALL = "extra_type_run_no_ball";
    public static final String EXTRA_RUN = "extra_run";
    public static final String RN4S = "rn4s";
    public static final String RN6S = "rn6s";
    public static final String CREATED_DATE = "created_date";
    public static final String MODIFIED_DATE = "modified_date";
    public static final String tableName = TABLE_NAME;
    public static final String pkColumn = PK_PLAYER_BOWL_ID;
    /**
     * The primary key is AUTOINCREMENT. saveBowlingInfo writes with conflict-replace, so a row
     * that has a key is rewritten in place.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + PK_PLAYER_BOWL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FK_MATCH_ID + " INTEGER, "
            + FK_TEAM_ID + " INTEGER, "
            + FK_PLAYER_ID + " INTEGER, "
            + INNING + " INTEGER, "
            + OVERS + " TEXT, "
            + BALLS + " INTEGER, "
            + MAIDENS + " INTEGER, "
            + RUN + " INTEGER, "
            + WICKETS + " INTEGER, "
            + WIDE + " INTEGER, "
            + NO_BALL + " INTEGER, "
            + EXTRA_TYPE_RUN_WIDE + " INTEGER, "
            + EXTRA_TYPE_RUN_NO_BALL + " INTEGER, "
            + EXTRA_RUN + " INTEGER, "
            + RN4S + " INTEGER, "
            + RN6S + " INTEGER, "
            + CREATED_DATE + " TEXT, "
            + MODIFIED_DATE + " TEXT)";

    private BowlingInfoKeys() {
    }
}
