package app.booking.database;

/** The dismissal kinds a scorer can record (lookup table, seeded on create): id, name and the short text a ball card shows. */
public final class DismissTypeKeys {
    public static final String TABLE_NAME = "tbl_DismissType";
    public static final String PK_ID = "pk_dismiss_type_id";
    public static final String TYPE = "dismiss_type";
    public static final String SHORT_NAME = "short_name";
    /** Rows: id, name, short text (ids as the out-type screens number them). Catches 2/4/10/16/19; bowler's wickets 1-5, 8, 10, 16, 17, 19; 13, 15, 21 are not wickets. */
    static final String[][] ROWS = {{"1", "Bowled", "B"}, {"2", "Caught", "CT"}, {"3", "Stumped", "ST"}, {"4", "Caught And Bowled", "C&B"},
            {"5", "LBW", "LBW"}, {"6", "Run Out", "RO"}, {"7", "Handled The Ball", "HB"}, {"8", "Hit Wicket", "HW"},
            {"9", "Hit The Ball Twice", "HBT"}, {"10", "Caught Behind", "CB"}, {"11", "Obstructing The Field", "OF"},
            {"12", "Timed Out", "TO"}, {"13", "Retired Hurt", "RH"}, {"14", "Retired Out", "RTO"}, {"15", "Other", "OT"},
            {"16", "Caught By Substitute", "CS"}, {"17", "Stumped Off Wide", "STW"}, {"18", "Run Out By Substitute", "ROS"},
            {"19", "Caught By Substitute Keeper", "CSK"}, {"20", "Mankad", "MK"}, {"21", "Absent", "AB"}};

    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY, " + TYPE + " TEXT, " + SHORT_NAME + " TEXT)";

    private DismissTypeKeys() {
    }
}
