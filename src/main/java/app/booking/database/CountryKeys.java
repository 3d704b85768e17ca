/*
 * Lists the JSON keys of a country record in the server's metadata. Each value is the same string
 * as the matching CountryTable column, so a record's values can go straight into that table.
 */
package app.booking.database;

/** JSON keys of a country in the server's metadata. */
public final class CountryKeys {
    public static final String KEY_COUNTRY_ID = "pk_CountryId";
    public static final String KEY_COUNTRY_NAME = "country_name";
    public static final String KEY_COUNTRY_SHORT_NAME = "country_short_name";
    public static final String KEY_MOBILE_MAX_LENGTH = "mobile_max_length";
    public static final String KEY_MOBILE_MIN_LENGTH = "mobile_min_length";
    public static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_IS_ACTIVE = "is_active";
    /**
     * The value must match the server's key letter for letter. It is the same string as
     * CountryTable.COLUMN_POSITION.
     */
    public static final String KEY_POSITION = "postion";
    public static final String KEY_IS_EMAIL_LOGIN_ENABLED = "is_email_login_enabled";
    public static final String KEY_IS_HAVING_STATE = "is_having_state";
    public static final String KEY_IS_VERIFY_KIT_LOGIN_ENABLED = "is_verify_kit_login_enabled";
    public static final String KEY_IS_CAPTCHA_ENABLED = "is_captcha_enabled";

    private CountryKeys() {
    }
}
