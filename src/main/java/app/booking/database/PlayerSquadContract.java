/*
 * Names the squad table, its columns and a separate KEY string, with TABLE and tbl_name as
 * aliases, and builds CREATE from them. A row places one player, by id and name, in one team for
 * one match. Captain, wicket-keeper, extra-player and current-keeper markers are INTEGER columns,
 * since SQLite has no boolean type, and a status flag sits beside them.
 */
package app.booking.database;

/** Table and columns of each team's squad in a locally scored match (captain, keepers, extra players). */
public final class PlayerSquadContract {
    public static final String TABLE_NAME = "tbl_PlayerSquad";
    public static final String KEY = "match_team_players";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String COLUMN_ID = "pk_squad_id";
    public static final String COLUMN_MATCH_ID = "fk_match_id";
    public static final String COLUMN_TEAM_ID = "fk_team_id";
    public static final String COLUMN_PLAYER_ID = "fk_player_id";
    public static final String COLUMN_PLAYER_NAME = "player_name";
    public static final String COLUMN_IS_CAPTAIN = "is_captain";
    public static final String COLUMN_IS_WICKET_KEEPER = "is_wicket_keeper";
    public static final String COLUMN_IS_EXTRA_PLAYER = "is_extra_player";
    /**
     * This column is separate from COLUMN_IS_WICKET_KEEPER, so a row can carry either marker, or
     * both, independently.
     */
    public static final String COLUMN_IS_CURRENT_KEEPER = "is_current_keeper";
    public static final String COLUMN_STATUS_FLAG = "status_flag";

    /**
     * Unlike the team-player mapping table, this table has no UNIQUE constraint on match, team and
     * player. The same player can therefore be inserted twice for one match and team.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_MATCH_ID + " INTEGER, " + COLUMN_TEAM_ID + " INTEGER, " + COLUMN_PLAYER_ID + " INTEGER, " + COLUMN_PLAYER_NAME + " TEXT, "
            + COLUMN_IS_CAPTAIN + " INTEGER, " + COLUMN_IS_WICKET_KEEPER + " INTEGER, " + COLUMN_IS_EXTRA_PLAYER + " INTEGER, "
            + COLUMN_IS_CURRENT_KEEPER + " INTEGER, " + COLUMN_STATUS_FLAG + " INTEGER)";

    private PlayerSquadContract() {
    }
}
