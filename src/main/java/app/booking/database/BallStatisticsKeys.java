/*
 * Names the local SQLite table of scored balls and its columns. These names match the ball's JSON
 * keys. DatabaseHelper.onCreate runs CREATE. "IF NOT EXISTS" lets the onCreate that onUpgrade runs
 * again leave an existing table as it is. TABLE and tbl_name are the same string as TABLE_NAME.
 */
package app.booking.database;

/** Table and columns (the same names as the ball's JSON keys) of each ball bowled in a locally scored match. */
public final class BallStatisticsKeys {
    public static final String TABLE_NAME = "tbl_BallStatistics";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "ball_statistics";
    /**
     * The key is AUTOINCREMENT, and DatabaseHelper sorts balls by it, so row order is the order
     * the balls were bowled.
     */
    public static final String PK_ID = "pk_match_stat_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_BOWLER_ID = "fk_bowler_player_id";
    public static final String FK_STRIKER_ID = "fk_sb_player_id";
    public static final String FK_NON_STRIKER_ID = "fk_nsb_player_id";
    /**
     * A ball's runs are run + extra_type_run + extra_run. refreshInningScore adds up the last two
     * as the innings' extras.
     */
    public static final String RUN = "run";
    public static final String FK_SCORER_ID = "fk_scorer_id";
    public static final String FK_EXTRA_TYPE_ID = "fk_extra_type_id";
    public static final String EXTRA_TYPE_RUN = "extra_type_run";
    public static final String EXTRA_RUN = "extra_run";
    public static final String IS_OUT = "is_out";
    public static final String FK_DISMISS_TYPE_ID = "fk_dismiss_type_id";
    public static final String FK_DISMISS_PLAYER_ID = "fk_dismiss_player_id";
    /**
     * A 1-based over number. recalculateBallStatistics sets it to (at - 1) / 6 + 1, so the 7th
     * legal place is over 2.
     */
    public static final String CURRENT_OVER = "current_over";
    public static final String IS_BOUNDARY = "is_boundary";
    /**
     * The "over.ball" label is TEXT. For place 7 recalculateBallStatistics gives "1.1", and for
     * place 6 it gives "1.0".
     */
    public static final String BALL = "ball";
    public static final String INNING = "inning";
    /**
     * Only rows with 1 here count toward legal balls, over counts and the six-ball test for
     * maidens.
     */
    public static final String IS_COUNT_BALL = "is_count_ball";
    public static final String BALL_TYPE = "ball_type";
    public static final String WAGON_WHEEL_ANGLE = "wagon_wheel_angle";
    public static final String WAGON_WHEEL_PERCENTAGE = "wagon_wheel_percentage";
    public static final String FK_PLAYER_ID = "fk_player_id";
    public static final String FK_RS_PLAYER_ID = "fk_rs_player_id";
    public static final String SAVED_RUNS = "saved_runs";
    public static final String FK_RM_PLAYER_ID = "fk_rm_player_id";
    public static final String MISSED_RUNS = "missed_runs";
    public static final String BOWLING_SIDE = "bowling_side";
    /**
     * The number of legal balls in the innings up to and including this row.
     */
    public static final String BALLS = "balls";
    public static final String IS_BRILLIANT_CATCH = "is_brilliant_catch";
    public static final String FK_WK_PLAYER_ID = "fk_wk_player_id";
    public static final String FK_DROP_PLAYER_ID = "fk_drop_player_id";
    public static final String CREATED_DATE = "created_date";

    /**
     * Every count or flag column is INTEGER. The label and ball type are TEXT.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FK_TEAM_ID + " INTEGER, " + FK_MATCH_ID + " INTEGER, " + FK_BOWLER_ID + " INTEGER, " + FK_STRIKER_ID + " INTEGER, "
            + FK_NON_STRIKER_ID + " INTEGER, " + RUN + " INTEGER, " + FK_SCORER_ID + " INTEGER, " + FK_EXTRA_TYPE_ID + " INTEGER, "
            + EXTRA_TYPE_RUN + " INTEGER, " + EXTRA_RUN + " INTEGER, " + IS_OUT + " INTEGER, " + FK_DISMISS_TYPE_ID + " INTEGER, "
            + FK_DISMISS_PLAYER_ID + " INTEGER, " + CURRENT_OVER + " INTEGER, " + IS_BOUNDARY + " INTEGER, " + BALL + " TEXT, "
            + INNING + " INTEGER, " + IS_COUNT_BALL + " INTEGER, " + BALL_TYPE + " TEXT, " + WAGON_WHEEL_ANGLE + " INTEGER, "
            + WAGON_WHEEL_PERCENTAGE + " INTEGER, " + FK_PLAYER_ID + " INTEGER, " + FK_RS_PLAYER_ID + " INTEGER, " + SAVED_RUNS + " INTEGER, "
            + FK_RM_PLAYER_ID + " INTEGER, " + MISSED_RUNS + " INTEGER, " + BOWLING_SIDE + " INTEGER, " + BALLS + " INTEGER, "
            + IS_BRILLIANT_CATCH + " INTEGER, " + FK_WK_PLAYER_ID + " INTEGER, " + FK_DROP_PLAYER_ID + " INTEGER, " + CREATED_DATE + " TEXT)";

    private BallStatisticsKeys() {
    }
}
