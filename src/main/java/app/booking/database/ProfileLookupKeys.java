package app.booking.database;

/** The bowling styles and playing roles a player profile picks from (lookup tables, seeded on create). */
public final class ProfileLookupKeys {
    public static final String BOWLING_TYPE_TABLE = "tbl_BowlingType";
    public static final String BOWLING_TYPE_ID = "pk_BowlingTypeId";
    public static final String BOWLING_TYPE = "type";
    public static final String PLAYING_ROLE_TABLE = "tbl_PlayingRole";
    public static final String PLAYING_ROLE_ID = "pk_PlayingRoleId";
    public static final String PLAYING_ROLE = "role";
    /** Id 9, "None", is for a player who does not bowl: a profile may pick it, a scorer's bowler may not. */
    static final String[][] BOWLING_TYPES = {{"1", "Right-arm fast"}, {"2", "Right-arm medium"}, {"3", "Right-arm off break"},
            {"4", "Right-arm leg break"}, {"5", "Left-arm fast"}, {"6", "Left-arm medium"}, {"7", "Left-arm orthodox"},
            {"8", "Left-arm chinaman"}, {"9", "None"}};
    static final String NO_BOWLING_ID = "9";
    static final String[][] PLAYING_ROLES = {{"1", "Batter"}, {"2", "Bowler"}, {"3", "All-rounder"}, {"4", "Wicket-keeper batter"}};

    static final String CREATE_BOWLING_TYPE = "CREATE TABLE IF NOT EXISTS " + BOWLING_TYPE_TABLE + " (" + BOWLING_TYPE_ID + " INTEGER PRIMARY KEY, " + BOWLING_TYPE + " TEXT)";
    static final String CREATE_PLAYING_ROLE = "CREATE TABLE IF NOT EXISTS " + PLAYING_ROLE_TABLE + " (" + PLAYING_ROLE_ID + " INTEGER PRIMARY KEY, " + PLAYING_ROLE + " TEXT)";

    private ProfileLookupKeys() {
    }
}
