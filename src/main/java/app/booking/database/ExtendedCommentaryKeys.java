/*
 * Names the table that holds per-ball extended commentary. Each row ties a commentary type to a
 * match, team, ball, player and inning, with created and modified dates kept as text. TABLE and
 * tbl_name are the same string as TABLE_NAME.
 */
package app.booking.database;

/** Table and column names of the local extended (text) commentary of each ball. */
public final class ExtendedCommentaryKeys {
    public static final String TABLE_NAME = "tbl_BallByBallExtendedCommentary";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String PK_ID = "pk_BallByBallExtendedCommentaryId";
    public static final String FK_MATCH_ID = "fk_MatchId";
    public static final String FK_TEAM_ID = "fk_TeamId";
    public static final String FK_BALL_ID = "fk_BallId";
    public static final String FK_PLAYER_ID = "fk_PlayerId";
    public static final String INNING = "inning";
    public static final String BOWLING_SIDE = "bowling_side";
    public static final String COMMENTARY_TYPE = "commentary_type";
    public static final String CREATED_DATE = "created_date";
    public static final String MODIFIED_DATE = "modified_date";

    /**
     * Dates are TEXT, so they sort as strings and only order in time if every value uses one
     * format. Without AUTOINCREMENT, SQLite may reuse the id of a deleted row.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY, "
            + FK_MATCH_ID + " INTEGER, " + FK_TEAM_ID + " INTEGER, " + FK_BALL_ID + " INTEGER, " + FK_PLAYER_ID + " INTEGER, "
            + INNING + " INTEGER, " + BOWLING_SIDE + " INTEGER, " + COMMENTARY_TYPE + " TEXT, " + CREATED_DATE + " TEXT, "
            + MODIFIED_DATE + " TEXT)";

    private ExtendedCommentaryKeys() {
    }
}
