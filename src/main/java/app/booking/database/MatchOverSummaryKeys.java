/*
 * Keeps the per-over summary table's name under three aliases, its column names and a separate KEY
 * string, and composes CREATE from those constants so the schema cannot drift from the names the
 * queries use. Each row ties a match, team and inning to bowler and batsman ids held as INTEGER.
 * Runs, wickets and extras are also INTEGER, while per-player data, score, run rate and summary
 * are kept as TEXT.
 */
package app.booking.database;

/** Table and columns of the local summary of each over bowled (runs, wickets, bowler). */
public final class MatchOverSummaryKeys {
    public static final String TABLE_NAME = "tbl_MatchOverSummary";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "match_over_summary";
    public static final String PK_ID = "pk_over_summary_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String FK_BOWLER_ID = "fk_bowler_player_id";
    public static final String INNING = "inning";
    public static final String OVER = "over_no";
    public static final String RUNS = "runs";
    public static final String WICKETS = "wickets";
    public static final String EXTRAS = "extras";
    /**
     * All three ids are INTEGER columns in CREATE. FK_B_BOWLER_ID sits next to the single
     * FK_BOWLER_ID column declared above, and neither replaces the other.
     */
    public static final String FK_A_BATSMAN_ID = "fk_a_batsman_id", FK_B_BATSMAN_ID = "fk_b_batsman_id", FK_B_BOWLER_ID = "fk_b_bowler_id";
    public static final String BATSMAN_A_DATA = "batsman_a_data", BATSMAN_B_DATA = "batsman_b_data", BOWLER_A_DATA = "bowler_a_data", BOWLER_B_DATA = "bowler_b_data";
    public static final String SCORE = "score", RUN_RATE = "run_rate", SUMMARY_DATA = "summary_data";

    /**
     * Columns are created in the order listed, and none is NOT NULL, so an insert that leaves a
     * column out stores NULL there. AUTOINCREMENT makes SQLite hand out ids that keep rising and
     * are not reused after rows are deleted.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + FK_MATCH_ID + " INTEGER" + ", " + FK_TEAM_ID + " INTEGER" + ", " + FK_BOWLER_ID + " INTEGER" + ", " + INNING + " INTEGER" + ", " + OVER + " INTEGER" + ", " + RUNS + " INTEGER" + ", " + WICKETS + " INTEGER" + ", " + EXTRAS + " INTEGER, " + FK_A_BATSMAN_ID + " INTEGER, " + FK_B_BATSMAN_ID + " INTEGER, " + FK_B_BOWLER_ID + " INTEGER, "
            + BATSMAN_A_DATA + " TEXT, " + BATSMAN_B_DATA + " TEXT, " + BOWLER_A_DATA + " TEXT, " + BOWLER_B_DATA + " TEXT, " + SCORE + " TEXT, " + RUN_RATE + " TEXT, " + SUMMARY_DATA + " TEXT)";

    private MatchOverSummaryKeys() {
    }
}
