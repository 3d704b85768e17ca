/*
 * Names the local country table, its columns and its content URI. DatabaseHelper creates the table
 * and fills it with conflict-replace bulk inserts. getCountries lists only active rows, ordered by
 * position and then by name. The column names are the CountryKeys JSON keys.
 */
package app.booking.database;

import android.net.Uri;

/** The local country table, filled from the server's metadata. */
public final class CountryTable {
    public static final String TABLE_NAME = "tbl_Country";
    /**
     * insertAll and clearTable that take a Uri use only its last path segment, so this URI names
     * the table "tbl_Country".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DbContract.AUTHORITY + "/" + TABLE_NAME);
    /**
     * This key has no AUTOINCREMENT because ids come from the server. A bulk insert of an existing
     * id replaces that row.
     */
    public static final String COLUMN_COUNTRY_ID = "pk_CountryId";
    public static final String COLUMN_COUNTRY_NAME = "country_name";
    public static final String COLUMN_COUNTRY_SHORT_NAME = "country_short_name";
    public static final String COLUMN_MOBILE_MAX_LENGTH = "mobile_max_length";
    public static final String COLUMN_MOBILE_MIN_LENGTH = "mobile_min_length";
    public static final String COLUMN_CURRENCY_SYMBOL = "currency_symbol";
    public static final String COLUMN_COUNTRY_CODE = "country_code";
    /**
     * getCountries returns only rows where this is 1.
     */
    public static final String COLUMN_IS_ACTIVE = "is_active";
    /**
     * The first sort key of getCountries. Countries with the same value are sorted by name.
     */
    public static final String COLUMN_POSITION = "postion";
    public static final String COLUMN_IS_EMAIL_LOGIN_ENABLED = "is_email_login_enabled";
    public static final String COLUMN_IS_HAVING_STATE = "is_having_state";
    public static final String COLUMN_IS_VERIFY_KIT_LOGIN_ENABLED = "is_verify_kit_login_enabled";
    public static final String COLUMN_IS_CAPTCHA_ENABLED = "is_captcha_enabled";
    public static final String COLUMN_CREATED_DATE = "created_date";
    public static final String COLUMN_MODIFIED_DATE = "modified_date";

    /**
     * Booleans are stored as INTEGER 0 or 1, and dates as TEXT.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_COUNTRY_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_COUNTRY_NAME + " TEXT, " + COLUMN_COUNTRY_SHORT_NAME + " TEXT, " + COLUMN_MOBILE_MAX_LENGTH + " INTEGER, "
            + COLUMN_MOBILE_MIN_LENGTH + " INTEGER, " + COLUMN_CURRENCY_SYMBOL + " TEXT, " + COLUMN_COUNTRY_CODE + " TEXT, "
            + COLUMN_IS_ACTIVE + " INTEGER, " + COLUMN_POSITION + " INTEGER, " + COLUMN_IS_EMAIL_LOGIN_ENABLED + " INTEGER, "
            + COLUMN_IS_HAVING_STATE + " INTEGER, " + COLUMN_IS_VERIFY_KIT_LOGIN_ENABLED + " INTEGER, "
            + COLUMN_IS_CAPTCHA_ENABLED + " INTEGER, " + COLUMN_CREATED_DATE + " TEXT, " + COLUMN_MODIFIED_DATE + " TEXT)";

    private CountryTable() {
    }
}
