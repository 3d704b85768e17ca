package app.booking.database;

/** The local city table, filled from the server's metadata. */
public final class CityTable {
    public static final String CITY_TABLE = "tbl_City";
    public static final String CITY_ID = "pk_CityId";
    public static final String CITY_NAME = "city_name";
    /** The name column of the city-list cursors (DatabaseHelper.CITY_LIST_COLUMNS). */
    public static final String columnName = "cityName";
    public static final String STATE_ID = "fk_StateId";
    public static final String COUNTRY_ID = "fk_CountryId";
    public static final String STATE_NAME = "state_name";

    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + CITY_TABLE + " (" + CITY_ID + " INTEGER PRIMARY KEY, "
            + CITY_NAME + " TEXT, " + STATE_ID + " INTEGER, " + COUNTRY_ID + " INTEGER, " + STATE_NAME + " TEXT)";

    private CityTable() {
    }
}
