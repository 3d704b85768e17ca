/*
 * Defines the match table. It holds the two teams, ground, city and tournament, and the format
 * limits: overs, balls, per-bowler and per-pair caps, and innings. It also holds the super-over
 * and rain-rule flags, the toss and batting order, and the result.
 */
package app.booking.database;

/** Table and columns of a locally scored match. */
public final class MatchColumns {
    public static final String TABLE_NAME = "tbl_Match";
    public static final String TABLE = TABLE_NAME;
    /**
     * TABLE and tbl_name, like ground_id for FK_GROUND_ID below, are the same strings under other
     * names.
     */
    public static final String tbl_name = TABLE_NAME;
    public static final String PK_MATCH_ID = "pk_MatchId";
    public static final String TEAM_A_ID = "fk_ATeamId";
    public static final String TEAM_B_ID = "fk_BTeamId";
    public static final String FK_GROUND_ID = "fk_GroundId";
    public static final String ground_id = FK_GROUND_ID;
    public static final String CITY_ID = "fk_CityId";
    public static final String TOURNAMENT_ID = "fk_TournamentId";
    public static final String MATCH_TYPE = "match_type";
    /**
     * TYPE ("type", INTEGER) and MATCH_TYPE ("match_type", TEXT) are separate columns; writing one
     * leaves the other unchanged.
     */
    public static final String TYPE = "type";
    public static final String BALL_TYPE = "ball_type";
    public static final String OVERS = "overs";
    /**
     * The constant is BALLS_PER_INNING, but the column it names is just "balls".
     */
    public static final String BALLS_PER_INNING = "balls";
    public static final String OVERS_PER_BOWLER = "overs_per_bowler";
    public static final String BALLS_PER_BOWLER = "balls_per_bowler";
    public static final String OVERS_PER_PAIR = "overs_per_pair";
    public static final String MATCH_INNING = "inning";
    public static final String CURRENT_INNING = "current_inning";
    /**
     * IS_SUPER_OVER, IS_DL and IS_VJD are INTEGER columns, since SQLite stores flags as numbers.
     */
    public static final String IS_SUPER_OVER = "is_super_over";
    public static final String IS_DL = "is_dl";
    public static final String IS_VJD = "is_vjd";
    public static final String OVER_REDUCE = "over_reduce";
    /**
     * The toss, bat-first, field-first and winner ids are not tied to TEAM_A_ID or TEAM_B_ID; the
     * schema accepts any integer.
     */
    public static final String TOSS_WON_TEAM_ID = "fk_TossWonTeamId";
    public static final String BAT_FIRST_TEAM_ID = "fk_BatFirstTeamId";
    public static final String FIELD_FIRST_TEAM_ID = "fk_FieldFirstTeamId";
    public static final String WON_TEAM_ID = "fk_WonTeamId";
    public static final String MATCH_RESULT = "match_result";
    public static final String WIN_BY = "win_by";
    public static final String START_DATETIME = "start_datetime";
    public static final String SCORER_COUNT = "scorer_count";

    /**
     * OVERS, OVER_REDUCE and WIN_BY are TEXT, so ORDER BY compares them as strings: "10" sorts
     * before "9".
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_MATCH_ID + " INTEGER PRIMARY KEY, "
            + TEAM_A_ID + " INTEGER, " + TEAM_B_ID + " INTEGER, " + FK_GROUND_ID + " INTEGER, " + CITY_ID + " INTEGER, "
            + TOURNAMENT_ID + " INTEGER, " + MATCH_TYPE + " TEXT, " + TYPE + " INTEGER, " + BALL_TYPE + " TEXT, " + OVERS + " TEXT, "
            + BALLS_PER_INNING + " INTEGER, " + OVERS_PER_BOWLER + " INTEGER, " + BALLS_PER_BOWLER + " INTEGER, "
            + OVERS_PER_PAIR + " INTEGER, " + MATCH_INNING + " INTEGER, " + CURRENT_INNING + " INTEGER, " + IS_SUPER_OVER + " INTEGER, "
            + IS_DL + " INTEGER, " + IS_VJD + " INTEGER, " + OVER_REDUCE + " TEXT, " + TOSS_WON_TEAM_ID + " INTEGER, "
            + BAT_FIRST_TEAM_ID + " INTEGER, " + FIELD_FIRST_TEAM_ID + " INTEGER, " + WON_TEAM_ID + " INTEGER, "
            + MATCH_RESULT + " TEXT, " + WIN_BY + " TEXT, " + START_DATETIME + " TEXT, " + SCORER_COUNT + " INTEGER)";

    private MatchColumns() {
    }
}
