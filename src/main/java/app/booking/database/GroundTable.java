/*
 * Defines the table of grounds, each with a name, a city id, an active flag and coordinates. TABLE
 * aliases TABLE_NAME.
 */
package app.booking.database;

/** The local table of cricket grounds, by city. */
public final class GroundTable {
    public static final String TABLE_NAME = "tbl_Ground";
    public static final String TABLE = TABLE_NAME;
    public static final String GROUND_ID = "pk_GroundId";
    public static final String GROUND_NAME = "ground_name";
    public static final String CITY_ID = "fk_CityId";
    public static final String IS_ACTIVE = "is_active";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /**
     * LATITUDE and LONGITUDE are REAL, SQLite's floating point. IS_ACTIVE is INTEGER because
     * SQLite has no boolean type.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + GROUND_ID + " INTEGER PRIMARY KEY, "
            + GROUND_NAME + " TEXT, " + CITY_ID + " INTEGER, " + IS_ACTIVE + " INTEGER, " + LATITUDE + " REAL, " + LONGITUDE + " REAL)";

    private GroundTable() {
    }
}
