package app.booking.database;

/** The teams of a scored match as its sync JSON names them; stored in TeamTable's table. */
public final class TeamKeys {
    public static final String TABLE = TeamTable.TABLE_NAME;
    public static final String TABLE_NAME = TABLE;
    public static final String KEY = "teams";

    private TeamKeys() {
    }
}
