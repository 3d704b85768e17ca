package app.booking.database;

/** The kinds of extra on a ball (lookup table, seeded on create): id and code. "-L": counted as a legal delivery; "NB-B"/"NB-LB": byes off a no-ball. */
public final class ExtraTypeKeys {
    public static final String TABLE_NAME = "tbl_ExtraType";
    public static final String PK_ID = "pk_extra_type_id";
    public static final String CODE = "code";
    static final String[][] ROWS = {{"1", "WD"}, {"2", "NB"}, {"3", "LB"}, {"4", "B"}, {"5", "P"}, {"6", "NB-B"}, {"7", "NB-LB"},
            {"9", "WD-L"}, {"10", "NB-L"}, {"11", "NB-B-L"}, {"12", "NB-LB-L"}};

    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY, " + CODE + " TEXT)";

    private ExtraTypeKeys() {
    }
}
