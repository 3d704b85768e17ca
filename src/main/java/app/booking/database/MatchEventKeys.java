/*
 * Defines two tables: a lookup of event types, each with a code and a display name, and the events
 * recorded on an innings, each pointing at a type by id. TYPES holds the lookup rows as id, code
 * and name. Nothing in this class inserts them.
 */
package app.booking.database;

/** The kinds of match event (lookup, seeded on create) and the events a scorer records on an innings (penalty reduction, day end, breaks). */
public final class MatchEventKeys {
    public static final String TYPE_TABLE = "tbl_EventType";
    public static final String PK_TYPE_ID = "pk_event_type_id";
    public static final String CODE = "code";
    public static final String TYPE_NAME = "name";
    /**
     * Ids are written as strings. In an INTEGER PRIMARY KEY column, SQLite converts "3" to the
     * integer 3, so lookups by number still match.
     */
    static final String[][] TYPES = {{"1", "OVERS_REDUCED_PNY", "Overs reduced (penalty)"}, {"2", "END_OF_DAY", "End of day"},
            {"3", "DRINKS", "Drinks"}, {"4", "LUNCH", "Lunch"}, {"5", "TEA", "Tea"}, {"6", "RAIN", "Rain"},
            {"7", "BAD_LIGHT", "Bad light"}, {"8", "OTHER", "Other"}};

    public static final String TABLE_NAME = "tbl_MatchEvent";
    public static final String PK_ID = "pk_match_event_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String INNING = "inning";
    public static final String OVER = "over_no";
    /**
     * Meant for a PK_TYPE_ID value, e.g. 6 for the RAIN row in TYPES. No constraint links the two
     * tables.
     */
    public static final String FK_EVENT_TYPE_ID = "fk_event_type_id";
    public static final String EVENT_TEXT = "event_text";
    public static final String IS_DAY_END = "is_day_end";
    public static final String CREATED_DATE = "created_date";

    /**
     * Lookup rows take their explicit ids from TYPES. The event table uses AUTOINCREMENT so
     * deleted event ids are never reused, and OVER ("over_no") is TEXT.
     */
    static final String CREATE_TYPE = "CREATE TABLE IF NOT EXISTS " + TYPE_TABLE + " (" + PK_TYPE_ID + " INTEGER PRIMARY KEY, " + CODE + " TEXT, " + TYPE_NAME + " TEXT)";
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FK_MATCH_ID + " INTEGER, " + FK_TEAM_ID + " INTEGER, " + INNING + " INTEGER, " + OVER + " TEXT, " + FK_EVENT_TYPE_ID + " INTEGER, "
            + EVENT_TEXT + " TEXT, " + IS_DAY_END + " INTEGER, " + CREATED_DATE + " TEXT)";

    private MatchEventKeys() {
    }
}
