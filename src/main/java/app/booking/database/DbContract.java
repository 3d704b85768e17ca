package app.booking.database;

/** The local database's name, version and content authority. */
public final class DbContract {
    public static final String DATABASE_NAME = "norvirex.db";
    public static final int DATABASE_VERSION = 1;
    public static final String AUTHORITY = "com.norvirex.norvirex.provider";

    private DbContract() {
    }
}
