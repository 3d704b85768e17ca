package app.booking.database;

import android.net.Uri;

/** The team table under the names the team screens use (the table is TeamTable's). */
public final class TeamContract {
    public static final String TABLE_NAME = TeamTable.TABLE_NAME;
    public static final String TABLE = TABLE_NAME;
    public static final Uri CONTENT_URI = TeamTable.uri;
    public static final String COLUMN_ID = TeamTable.TEAM_ID;

    private TeamContract() {
    }
}
