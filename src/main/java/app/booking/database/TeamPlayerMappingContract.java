/*
 * Declares the local team-player mapping table: its name, a content URI under
 * DbContract.AUTHORITY, the column names and the CREATE statement. A row links one team id to one
 * player id, with an admin marker and a skill string.
 */
package app.booking.database;

import android.net.Uri;

/** Which players stand in which team, kept locally for scoring. */
public final class TeamPlayerMappingContract {
    public static final String TABLE_NAME = "tbl_TeamPlayerMapping";
    public static final String TABLE = TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + DbContract.AUTHORITY + "/" + TABLE_NAME);
    public static final String COLUMN_ID = "pk_TeamPlayerId";
    public static final String COLUMN_TEAM_ID = "fk_TeamId";
    public static final String COLUMN_PLAYER_ID = "fk_PlayerId";
    public static final String COLUMN_IS_ADMIN = "is_admin";
    public static final String COLUMN_PLAYER_SKILL = "player_skill";

    /**
     * UNIQUE(team, player) makes a second insert of the same pair fail with a constraint error,
     * unless the insert asks SQLite to ignore or replace on conflict.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TEAM_ID + " INTEGER, " + COLUMN_PLAYER_ID + " INTEGER, " + COLUMN_IS_ADMIN + " INTEGER, " + COLUMN_PLAYER_SKILL + " TEXT, UNIQUE("
            + COLUMN_TEAM_ID + ", " + COLUMN_PLAYER_ID + "))";
}
