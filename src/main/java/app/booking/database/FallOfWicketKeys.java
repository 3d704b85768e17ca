/*
 * Defines the table of wicket falls in a locally scored match, one row per wicket with the inning,
 * wicket number, run total, overs, dismissed player and dismissal type.
 */
package app.booking.database;

/** Table and columns (the JSON keys) of the fall of each wicket in a locally scored match. */
public final class FallOfWicketKeys {
    public static final String TABLE_NAME = "tbl_FallOfWicket";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    /**
     * KEY is not a column; the CREATE statement below never uses it.
     */
    public static final String KEY = "fall_of_wickets";
    public static final String PK_FALL_WICKET_ID = "pk_fall_wicket_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String INNING = "inning";
    public static final String WICKET = "wicket";
    public static final String RUN = "run";
    public static final String OVERS = "overs";
    public static final String FK_DISMISS_PLAYER_ID = "fk_dismiss_player_id";
    /**
     * Meant for an id from tbl_DismissType, e.g. 2 for Caught. No foreign-key constraint is
     * declared, so any integer is accepted.
     */
    public static final String FK_DISMISS_TYPE_ID = "fk_dismiss_type_id";
    public static final String CREATED_DATE = "created_date";
    public static final String MODIFIED_DATE = "modified_date";

    /**
     * AUTOINCREMENT keeps ids rising even after deletes, unlike tbl_Match or tbl_Ground. OVERS is
     * TEXT while WICKET and RUN are INTEGER.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + PK_FALL_WICKET_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FK_MATCH_ID + " INTEGER, "
            + FK_TEAM_ID + " INTEGER, "
            + INNING + " INTEGER, "
            + WICKET + " INTEGER, "
            + RUN + " INTEGER, "
            + OVERS + " TEXT, "
            + FK_DISMISS_PLAYER_ID + " INTEGER, "
            + FK_DISMISS_TYPE_ID + " INTEGER, "
            + CREATED_DATE + " TEXT, "
            + MODIFIED_DATE + " TEXT)";

    private FallOfWicketKeys() {
    }
}
