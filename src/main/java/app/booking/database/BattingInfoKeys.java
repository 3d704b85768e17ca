/*
 * Names the table of batting rows, one per batter stint per innings. The column names match the
 * JSON keys that the sync and snapshot code send. DatabaseHelper sorts rows by POSITION and then
 * by key, and it clears or rebuilds a whole innings' rows at once.
 */
package app.booking.database;

/** Table and columns (the JSON keys) of each batter's innings in a locally scored match. */
public final class BattingInfoKeys {
    public static final String TABLE_NAME = "tbl_PlayerBattingInfo";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "batting_info";
    public static final String PK_PLAYER_BAT_ID = "pk_player_bat_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String FK_PLAYER_ID = "fk_player_id";
    public static final String INNING = "inning";
    /**
     * getPlayerBattingInfo orders batters by this value. getLastBattingPosition returns its
     * maximum, which is 0 before the first batter.
     */
    public static final String POSITION = "position";
    /**
     * The pair number in pair cricket. updatePairCompletion clears STATUS on every row that has
     * the highest pair.
     */
    public static final String PAIR = "pair";
    /**
     * Free TEXT. getInningBattingDetail treats "OUT" as dismissed and any other value as not out.
     */
    public static final String STATUS = "status";
    public static final String RUN_SCORED = "run_scored";
    public static final String BALL_FACED = "ball_faced";
    public static final String BONUS_RUNS = "bonus_runs";
    /**
     * These columns count dot balls, 1s, 2s, 3s, 4s and 6s. There is no column for 5s.
     */
    public static final String RN0S = "rn0s";
    public static final String RN1S = "rn1s";
    public static final String RN2S = "rn2s";
    public static final String RN3S = "rn3s";
    public static final String RN4S = "rn4s";
    public static final String RN6S = "rn6s";
    /**
     * Strike rate is the only REAL column in this table.
     */
    public static final String SR = "sr";
    public static final String MINUTES_BATTED = "minutes_batted";
    public static final String FK_DISMISS_TYPE_ID = "fk_dismiss_type_id";
    public static final String FK_BOWLER_ID = "fk_bowler_id";
    public static final String FK_DAP1_PLAYER_ID = "fk_dap1_player_id";
    public static final String FK_DAP2_PLAYER_ID = "fk_dap2_player_id";
    public static final String FK_WK_PLAYER_ID = "fk_wk_player_id";
    public static final String IS_BRILLIANT_CATCH = "is_brilliant_catch";
    public static final String OUT_OTHER = "out_other";
    public static final String CREATED_DATE = "created_date";
    public static final String MODIFIED_DATE = "modified_date";

    /**
     * The primary key is AUTOINCREMENT. insertPlayerBattingInfo deletes an innings' rows and
     * inserts new ones, so those rows get new keys.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + PK_PLAYER_BAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FK_MATCH_ID + " INTEGER, "
            + FK_TEAM_ID + " INTEGER, "
            + FK_PLAYER_ID + " INTEGER, "
            + INNING + " INTEGER, "
            + POSITION + " INTEGER, "
            + PAIR + " INTEGER, "
            + STATUS + " TEXT, "
            + RUN_SCORED + " INTEGER, "
            + BALL_FACED + " INTEGER, "
            + BONUS_RUNS + " INTEGER, "
            + RN0S + " INTEGER, "
            + RN1S + " INTEGER, "
            + RN2S + " INTEGER, "
            + RN3S + " INTEGER, "
            + RN4S + " INTEGER, "
            + RN6S + " INTEGER, "
            + SR + " REAL, "
            + MINUTES_BATTED + " INTEGER, "
            + FK_DISMISS_TYPE_ID + " INTEGER, "
            + FK_BOWLER_ID + " INTEGER, "
            + FK_DAP1_PLAYER_ID + " INTEGER, "
            + FK_DAP2_PLAYER_ID + " INTEGER, "
            + FK_WK_PLAYER_ID + " INTEGER, "
            + IS_BRILLIANT_CATCH + " INTEGER, "
            + OUT_OTHER + " TEXT, "
            + CREATED_DATE + " TEXT, "
            + MODIFIED_DATE + " TEXT)";

    private BattingInfoKeys() {
    }
}
