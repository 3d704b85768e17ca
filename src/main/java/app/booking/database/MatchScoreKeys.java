/*
 * Names the innings-score table, its columns and a separate KEY string, with TABLE and tbl_name as
 * aliases of TABLE_NAME, and builds the table's CREATE statement from those names. A row holds one
 * team's tallies for one inning of a match: runs, wickets, extras and penalties, any revised
 * target or overs, lead or trail, end-of-innings flags, and start and end times. Counts are
 * INTEGER columns, while overs and times are TEXT.
 */
package app.booking.database;

/** Table and columns of each team's innings score in a locally scored match. */
public final class MatchScoreKeys {
    public static final String TABLE_NAME = "tbl_MatchDetail";
    public static final String KEY = "match_details";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String PK_ID = "pk_MatchDetId";
    public static final String FK_MATCH_ID = "fk_MatchId";
    public static final String FK_TEAM_ID = "fk_TeamId";
    public static final String INNING = "inning";
    public static final String TOTAL_RUN = "total_run";
    public static final String TOTAL_WICKET = "total_wicket";
    /**
     * Overs are stored as TEXT and balls as INTEGER. Sorting or comparing overs in SQL is
     * therefore textual: "10.2" sorts before "9.1".
     */
    public static final String OVERS_PLAYED = "overs_played";
    public static final String BALLS_PLAYED = "balls_played";
    public static final String TOTAL_EXTRA = "total_extra";
    public static final String PENALTY_RUN = "penalty_run";
    public static final String REVISED_TARGET = "revised_target";
    public static final String REVISED_OVERS = "revised_overs";
    public static final String LEAD_BY = "lead_by";
    public static final String TRAIL_BY = "trail_by";
    /**
     * SQLite has no boolean type, so these four flags are INTEGER columns.
     */
    public static final String IS_DECLARE = "is_declare";
    public static final String IS_ALL_OUT = "is_all_out";
    public static final String IS_FORFEITED = "is_forfeited";
    public static final String IS_FOLLOW_ON = "is_follow_on";
    public static final String INNING_START_TIME = "inning_start_time";
    public static final String INNING_END_TIME = "inning_end_time";

    /**
     * Unlike the autoincrement tables beside it, the key is a plain INTEGER PRIMARY KEY. An insert
     * may supply its own id. When it doesn't, SQLite picks one above the current maximum and may
     * reuse an id freed by deleting the highest row.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY, "
            + FK_MATCH_ID + " INTEGER, " + FK_TEAM_ID + " INTEGER, " + INNING + " INTEGER, " + TOTAL_RUN + " INTEGER, "
            + TOTAL_WICKET + " INTEGER, " + OVERS_PLAYED + " TEXT, " + BALLS_PLAYED + " INTEGER, " + TOTAL_EXTRA + " INTEGER, "
            + PENALTY_RUN + " INTEGER, " + REVISED_TARGET + " INTEGER, " + REVISED_OVERS + " TEXT, " + LEAD_BY + " INTEGER, "
            + TRAIL_BY + " INTEGER, " + IS_DECLARE + " INTEGER, " + IS_ALL_OUT + " INTEGER, " + IS_FORFEITED + " INTEGER, "
            + IS_FOLLOW_ON + " INTEGER, " + INNING_START_TIME + " TEXT, " + INNING_END_TIME + " TEXT)";

    private MatchScoreKeys() {
    }
}
