/*
 * Names everything the local SQLite database is built from: the file name and version, the content
 * authority, and the user and player tables with their columns and CREATE statements. Each content
 * URI is the authority followed by a table name, so renaming a table also changes the URI used to
 * reach it.
 */
package app.booking.database;

import android.net.Uri;

/** The local database's name, version and content authority, and its user and player tables. */
public final class DbContract {
    public static final String DATABASE_NAME = "norvirex.db";
    public static final int DATABASE_VERSION = 2;
    /**
     * Every content URI in this package is built on this string, so changing it changes them all.
     */
    public static final String AUTHORITY = "com.norvirex.norvirex.provider";

    public static final String TABLE_USER = "tbl_User";
    /**
     * USERS, USER_TABLE and TABLE_NAME hold the same string as TABLE_USER, so all four name one
     * table.
     */
    public static final String USERS = TABLE_USER;
    public static final String USER_TABLE = TABLE_USER;
    public static final String TABLE_NAME = TABLE_USER;
    public static final Uri userUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_USER);
    public static final String USER_ID = "pk_UserId";
    public static final String USER_NAME = "name";
    public static final String USER_EMAIL = "email";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_COUNTRY_ID = "fk_CountryId";
    public static final String USER_CITY_ID = "fk_CityId";
    public static final String USER_PHOTO = "profile_photo";

    /**
     * IF NOT EXISTS makes rerunning this a no-op on an existing table, so a column added here
     * never reaches a database already created.
     */
    static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " (" + USER_ID + " INTEGER PRIMARY KEY, "
            + USER_NAME + " TEXT, " + USER_EMAIL + " TEXT, " + USER_MOBILE + " TEXT, " + USER_COUNTRY_ID + " INTEGER, "
            + USER_CITY_ID + " INTEGER, " + USER_PHOTO + " TEXT)";

    public static final String PLAYER_TABLE = "tbl_Player";
    public static final String TABLE = PLAYER_TABLE;
    public static final String PLAYER_ID = "pk_PlayerId";
    public static final String COLUMN_PK_PLAYER_ID = PLAYER_ID;
    public static final String PLAYER_ID_COLUMN = PLAYER_ID;
    public static final String PLAYER_NAME = "player_name";
    public static final String PLAYER_PHOTO = "photo";
    /**
     * Same column name as USER_MOBILE; they sit in different tables, so they don't clash.
     */
    public static final String PLAYER_MOBILE = "mobile";
    public static final String BATTING_HAND = "batting_hand";
    public static final String BOWLING_TYPE_ID_COLUMN = "fk_BowlingTypeId";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PLAYER_TABLE);

    static final String CREATE_PLAYER = "CREATE TABLE IF NOT EXISTS " + PLAYER_TABLE + " (" + PLAYER_ID + " INTEGER PRIMARY KEY, "
            + PLAYER_NAME + " TEXT, " + PLAYER_PHOTO + " TEXT, " + PLAYER_MOBILE + " TEXT, " + BATTING_HAND + " TEXT, "
            + BOWLING_TYPE_ID_COLUMN + " INTEGER)";

    private DbContract() {
    }
}
