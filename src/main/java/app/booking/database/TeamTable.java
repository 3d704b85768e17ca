/*
 * Declares the local team table: its name with one alias, a content URI under
 * DbContract.AUTHORITY, the column names and CREATE. TeamContract and TeamKeys reuse these names,
 * so all of them address the same table.
 */
package app.booking.database;

import android.net.Uri;

/** The local table of the user's teams. */
public final class TeamTable {
    public static final String TABLE_NAME = "tbl_Team";
    public static final String TABLE = TABLE_NAME;
    /**
     * The URI ends with the table name, the same way as the team-player mapping URI.
     */
    public static final Uri uri = Uri.parse("content://" + DbContract.AUTHORITY + "/" + TABLE_NAME);
    public static final String TEAM_ID = "pk_TeamId";
    public static final String NAME = "team_name";
    public static final String LOGO = "logo";
    public static final String CREATED_BY = "fk_CreatedBy";
    public static final String CAPTAIN_ID = "fk_CaptainId";
    public static final String CITY_ID = "fk_CityId";

    /**
     * TEAM_ID is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert may store a team
     * under an id it already has.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + TEAM_ID + " INTEGER PRIMARY KEY, " + NAME + " TEXT, "
            + LOGO + " TEXT, " + CREATED_BY + " INTEGER, " + CAPTAIN_ID + " INTEGER, " + CITY_ID + " INTEGER)";

    private TeamTable() {
    }
}
