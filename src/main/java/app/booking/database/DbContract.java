package app.booking.database;

import android.net.Uri;

/** The local database's name, version and content authority, and its user table. */
public final class DbContract {
    public static final String DATABASE_NAME = "norvirex.db";
    public static final int DATABASE_VERSION = 1;
    public static final String AUTHORITY = "com.norvirex.norvirex.provider";

    public static final String TABLE_USER = "tbl_User";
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

    static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " (" + USER_ID + " INTEGER PRIMARY KEY, "
            + USER_NAME + " TEXT, " + USER_EMAIL + " TEXT, " + USER_MOBILE + " TEXT, " + USER_COUNTRY_ID + " INTEGER, "
            + USER_CITY_ID + " INTEGER, " + USER_PHOTO + " TEXT)";

    private DbContract() {
    }
}
