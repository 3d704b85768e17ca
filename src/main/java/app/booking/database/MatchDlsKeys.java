/*
 * Defines the table of rain-rule revisions, one row per revision with match, inning, team and
 * created date. It gets its own content URI under the shared authority. KEY ("match_dls") is not a
 * column of the table.
 */
package app.booking.database;

import android.net.Uri;

/** Table and columns of a match's local rain-rule (DLS) revisions: target and overs, and the score (runs, wickets, overs) and overs lost at the interruption. */
public final class MatchDlsKeys {
    public static final String TABLE_NAME = "tbl_MatchDls";
    public static final String TABLE = TABLE_NAME;
    public static final String tbl_name = TABLE_NAME;
    public static final String KEY = "match_dls";
    public static final Uri CONTENT_URI = Uri.parse("content://" + DbContract.AUTHORITY + "/" + TABLE_NAME);
    public static final String PK_ID = "pk_match_dls_id";
    public static final String FK_MATCH_ID = "fk_match_id";
    public static final String INNING = "inning";
    public static final String REVISED_TARGET = "revised_target";
    public static final String REVISED_OVERS = "revised_overs";
    public static final String PAR_SCORE = "par_score";
    public static final String CREATED_DATE = "created_date";
    public static final String FK_TEAM_ID = "fk_team_id";
    public static final String RUNS = "runs";
    public static final String WICKETS = "wickets";
    public static final String OVERS = "overs";
    public static final String OVER_LOST = "over_lost";

    /**
     * AUTOINCREMENT stops ids of deleted revisions being issued again. REVISED_OVERS, OVERS and
     * OVER_LOST are TEXT while targets, runs and wickets are INTEGER, so overs columns sort as
     * strings.
     */
    static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + FK_MATCH_ID + " INTEGER" + ", " + INNING + " INTEGER" + ", " + REVISED_TARGET + " INTEGER" + ", " + REVISED_OVERS + " TEXT" + ", " + PAR_SCORE + " INTEGER" + ", " + CREATED_DATE + " TEXT" + ", " + FK_TEAM_ID + " INTEGER, " + RUNS + " INTEGER, " + WICKETS + " INTEGER, " + OVERS + " TEXT, " + OVER_LOST + " TEXT)";

    private MatchDlsKeys() {
    }
}
