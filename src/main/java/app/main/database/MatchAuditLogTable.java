package app.main.database;

/** The local log of scoring actions of a match (which popup or event, at which ball), sent with sync reports. */
public final class MatchAuditLogTable {
    public static final String TABLE_NAME = "tbl_MatchAuditLog";
    public static final String PK_ID = "pk_AuditLogId";
    public static final String FK_MATCH_ID = "fk_MatchId";
    public static final String FK_TEAM_ID = "fk_TeamId";
    public static final String INNING = "inning";
    public static final String OVER = "current_over";
    public static final String BALL = "current_ball";
    public static final String ACTION_TYPE = "action_type";
    public static final String CREATED_DATE = "created_date";

    public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FK_MATCH_ID + " INTEGER, " + FK_TEAM_ID + " INTEGER, " + INNING + " INTEGER, " + OVER + " TEXT, " + BALL + " TEXT, "
            + ACTION_TYPE + " TEXT, " + CREATED_DATE + " INTEGER)";

    private MatchAuditLogTable() {
    }
}
