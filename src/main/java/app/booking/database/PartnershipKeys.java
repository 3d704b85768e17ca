/*
 * Names the partnership table, its columns and a separate KEY string, and composes CREATE from
 * them. TABLE and tbl_name alias TABLE_NAME, and KEY_PK_PARTNERSHIP_ID aliases the primary-key
 * column. A row records one pair of batters in one innings: each batter's runs and balls, the
 * pair's runs, overs and run rate, the score and over range it spans, and start, end and duration.
 * Counts are INTEGER columns, while overs, rate, wicket label and times are TEXT.
 */
package app.booking.database;

/** Table and columns (the JSON keys) of the partnerships of each innings in a locally scored match. */
public final class PartnershipKeys {
    public static final String TABLE_NAME = "tbl_Partnership";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "partnerships";
    public static final String PK_PARTNERSHIP_ID = "pk_partnership_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    /**
     * This column is spelled "innings", while the other match tables use "inning". Queries must
     * use this constant rather than a shared name.
     */
    public static final String INNINGS = "innings";
    /**
     * FOR_WICKET is a TEXT column, not an integer.
     */
    public static final String FOR_WICKET = "for_wicket";
    public static final String FK_A_PLAYER_ID = "fk_a_player_id";
    public static final String FK_B_PLAYER_ID = "fk_b_player_id";
    public static final String PLAYER_A_RUNS = "player_a_runs";
    public static final String PLAYER_A_BALLS = "player_a_balls";
    public static final String PLAYER_B_RUNS = "player_b_runs";
    public static final String PLAYER_B_BALLS = "player_b_balls";
    public static final String RUNS = "runs";
    public static final String OVERS = "overs";
    public static final String RUN_RATE = "run_rate";
    /**
     * The run range is INTEGER, but FROM_OVER and TO_OVER are TEXT, so SQL compares the over range
     * as strings.
     */
    public static final String FROM_RUN = "from_run";
    public static final String TO_RUN = "to_run";
    public static final String FROM_OVER = "from_over";
    public static final String TO_OVER = "to_over";
    public static final String START_DATE_TIME = "start_date_time";
    public static final String END_DATE_TIME = "end_date_time";
    public static final String DURATION = "duration";
    /**
     * This holds the same string as PK_PARTNERSHIP_ID, so either name refers to the same column.
     */
    public static final String KEY_PK_PARTNERSHIP_ID = PK_PARTNERSHIP_ID;
    /**
     * The key autoincrements, so ids only rise. No column is NOT NULL or UNIQUE, so two rows for
     * the same match, team, innings and wicket can both be stored.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + PK_PARTNERSHIP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FK_MATCH_ID + " INTEGER, "
            + FK_TEAM_ID + " INTEGER, "
            + INNINGS + " INTEGER, "
            + FOR_WICKET + " TEXT, "
            + FK_A_PLAYER_ID + " INTEGER, "
            + FK_B_PLAYER_ID + " INTEGER, "
            + PLAYER_A_RUNS + " INTEGER, "
            + PLAYER_A_BALLS + " INTEGER, "
            + PLAYER_B_RUNS + " INTEGER, "
            + PLAYER_B_BALLS + " INTEGER, "
            + RUNS + " INTEGER, "
            + OVERS + " TEXT, "
            + RUN_RATE + " TEXT, "
            + FROM_RUN + " INTEGER, "
            + TO_RUN + " INTEGER, "
            + FROM_OVER + " TEXT, "
            + TO_OVER + " TEXT, "
            + START_DATE_TIME + " TEXT, "
            + END_DATE_TIME + " TEXT, "
            + DURATION + " TEXT)";

    private PartnershipKeys() {
    }
}
