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

    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + FK_MATCH_ID + " INTEGER" + ", " + FK_TEAM_ID + " INTEGER" + ", " + FK_BOWLER_ID + " INTEGER" + ", " + INNING + " INTEGER" + ", " + OVER + " INTEGER" + ", " + RUNS + " INTEGER" + ", " + WICKETS + " INTEGER" + ", " + EXTRAS + " INTEGER" + ")";

    private MatchOverSummaryKeys() {
    }
}
