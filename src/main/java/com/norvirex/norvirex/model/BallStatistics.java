/*
 * Carries one ball of a match between JSON, a database row and ContentValues, keyed by the
 * BallStatisticsKeys constants; its static rowToJson is also how BallByBallSuperOver reads its own
 * rows. A row read through the Cursor constructor is first flattened to JSON by rowToJson and then
 * parsed by the JSON constructor, and getContentValues is the write path back, which toJSON reuses
 * to build the outgoing JSON. The created date is the one value filled in on write: when none was
 * read, the current time is put into the values but never stored back in the field.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import app.booking.database.BallStatisticsKeys;

/** One ball bowled in a locally scored match: a row of BallStatisticsKeys.TABLE, sent to the server as JSON with the same keys. */
public class BallStatistics extends JsonParcelable {
    /**
     * Android reads this static CREATOR to rebuild the object from a Parcel, so it must stay
     * public and static.
     */
    public static final Creator<BallStatistics> CREATOR = new JsonCreator<>(BallStatistics.class);
    @SerializedName("pk_match_stat_id") @Expose private int pkMatchStatId;
    @SerializedName("fk_team_id") @Expose private int fkTeamId;
    @SerializedName("fk_match_id") @Expose private int fkMatchId;
    @SerializedName("fk_bowler_player_id") @Expose private int fkBowlerPlayerId;
    @SerializedName("fk_sb_player_id") @Expose private int fkSbPlayerId;
    @SerializedName("fk_nsb_player_id") @Expose private int fkNsbPlayerId;
    @SerializedName("run") @Expose private int run;
    @SerializedName("fk_scorer_id") @Expose private int fkScorerId;
    @SerializedName("fk_extra_type_id") @Expose private int fkExtraTypeId;
    @SerializedName("extra_type_run") @Expose private int extraTypeRun;
    @SerializedName("extra_run") @Expose private int extraRun;
    @SerializedName("is_out") @Expose private int isOut;
    @SerializedName("fk_dismiss_type_id") @Expose private int fkDismissTypeID;
    @SerializedName("fk_dismiss_player_id") @Expose private int fkDismissPlayerID;
    @SerializedName("current_over") @Expose private int currentOver;
    @SerializedName("is_boundary") @Expose private int isBoundary;
    @SerializedName("ball") @Expose private String ball;
    /**
     * createdDate has a getter but no setter and is set only by the JSON-based constructors; while
     * it is null, each getContentValues call stamps a new current time.
     */
    @SerializedName("created_date") @Expose private String createdDate;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("is_count_ball") @Expose private int isCountBall;
    @SerializedName("ball_type") @Expose private String ballType;
    @SerializedName("wagon_wheel_angle") @Expose private int wagonWheelAngle;
    @SerializedName("wagon_wheel_percentage") @Expose private int wagonWheelPercentage;
    @SerializedName("fk_player_id") @Expose private int fkPlayerId;
    @SerializedName("fk_rs_player_id") @Expose private int fkRSPlayerId;
    @SerializedName("saved_runs") @Expose private int savedRuns;
    @SerializedName("fk_rm_player_id") @Expose private int fkRMPlayerId;
    @SerializedName("missed_runs") @Expose private int missedRuns;
    @SerializedName("bowling_side") @Expose private int bowlingSide;
    @SerializedName("balls") @Expose private int balls;
    /**
     * Gson writes this as is_brilliant_catch; the BallStatisticsKeys constant used by the other
     * paths is separate, so changing one does not reach the other.
     */
    @SerializedName("is_brilliant_catch") @Expose private int isBrilliantCatch;
    @SerializedName("fk_wk_player_id") @Expose private int fkWKPlayerId;
    @SerializedName("fk_drop_player_id") @Expose private int fkDropPlayerId;

    public BallStatistics() {
    }

    /**
     * Thirty positional values with ball and ballType the only strings, so swapping two int
     * arguments compiles silently. createdDate, fkWKPlayerId and fkDropPlayerId have no parameter,
     * so such a ball has 0 for both player ids and gets a fresh timestamp on every write.
     */
    public BallStatistics(int pkMatchStatId, int fkTeamId, int fkMatchId, int fkBowlerPlayerId, int fkSbPlayerId, int fkNsbPlayerId, int run, int fkScorerId, int fkExtraTypeId, int extraTypeRun, int extraRun, int isOut, int fkDismissTypeID, int fkDismissPlayerID, int currentOver, int isBoundary, String ball, int inning, int isCountBall, String ballType, int wagonWheelAngle, int wagonWheelPercentage, int fkPlayerId, int fkRSPlayerId, int savedRuns, int fkRMPlayerId, int missedRuns, int bowlingSide, int balls, int isBrilliantCatch) {
        this.pkMatchStatId = pkMatchStatId;
        this.fkTeamId = fkTeamId;
        this.fkMatchId = fkMatchId;
        this.fkBowlerPlayerId = fkBowlerPlayerId;
        this.fkSbPlayerId = fkSbPlayerId;
        this.fkNsbPlayerId = fkNsbPlayerId;
        this.run = run;
        this.fkScorerId = fkScorerId;
        this.fkExtraTypeId = fkExtraTypeId;
        this.extraTypeRun = extraTypeRun;
        this.extraRun = extraRun;
        this.isOut = isOut;
        this.fkDismissTypeID = fkDismissTypeID;
        this.fkDismissPlayerID = fkDismissPlayerID;
        this.currentOver = currentOver;
        this.isBoundary = isBoundary;
        this.ball = ball;
        this.inning = inning;
        this.isCountBall = isCountBall;
        this.ballType = ballType;
        this.wagonWheelAngle = wagonWheelAngle;
        this.wagonWheelPercentage = wagonWheelPercentage;
        this.fkPlayerId = fkPlayerId;
        this.fkRSPlayerId = fkRSPlayerId;
        this.savedRuns = savedRuns;
        this.fkRMPlayerId = fkRMPlayerId;
        this.missedRuns = missedRuns;
        this.bowlingSide = bowlingSide;
        this.balls = balls;
        this.isBrilliantCatch = isBrilliantCatch;
    }

    /**
     * Expects a non-null object; optInt yields 0 for a missing or unreadable key and parses
     * numeric text, so server JSON and rowToJson output, where non-integer columns arrive as text,
     * read the same way.
     */
    public BallStatistics(JSONObject json) {
        pkMatchStatId = json.optInt(BallStatisticsKeys.PK_ID);
        fkTeamId = json.optInt(BallStatisticsKeys.FK_TEAM_ID);
        fkMatchId = json.optInt(BallStatisticsKeys.FK_MATCH_ID);
        fkBowlerPlayerId = json.optInt(BallStatisticsKeys.FK_BOWLER_ID);
        fkSbPlayerId = json.optInt(BallStatisticsKeys.FK_STRIKER_ID);
        fkNsbPlayerId = json.optInt(BallStatisticsKeys.FK_NON_STRIKER_ID);
        run = json.optInt(BallStatisticsKeys.RUN);
        fkScorerId = json.optInt(BallStatisticsKeys.FK_SCORER_ID);
        fkExtraTypeId = json.optInt(BallStatisticsKeys.FK_EXTRA_TYPE_ID);
        extraTypeRun = json.optInt(BallStatisticsKeys.EXTRA_TYPE_RUN);
        extraRun = json.optInt(BallStatisticsKeys.EXTRA_RUN);
        isOut = json.optInt(BallStatisticsKeys.IS_OUT);
        fkDismissTypeID = json.optInt(BallStatisticsKeys.FK_DISMISS_TYPE_ID);
        fkDismissPlayerID = json.optInt(BallStatisticsKeys.FK_DISMISS_PLAYER_ID);
        currentOver = json.optInt(BallStatisticsKeys.CURRENT_OVER);
        isBoundary = json.optInt(BallStatisticsKeys.IS_BOUNDARY);
        // With no fallback argument optString gives "" for a missing key, so ball and ballType are
        // never null after this constructor.
        ball = json.optString(BallStatisticsKeys.BALL);
        inning = json.optInt(BallStatisticsKeys.INNING);
        isCountBall = json.optInt(BallStatisticsKeys.IS_COUNT_BALL);
        ballType = json.optString(BallStatisticsKeys.BALL_TYPE);
        wagonWheelAngle = json.optInt(BallStatisticsKeys.WAGON_WHEEL_ANGLE);
        wagonWheelPercentage = json.optInt(BallStatisticsKeys.WAGON_WHEEL_PERCENTAGE);
        fkPlayerId = json.optInt(BallStatisticsKeys.FK_PLAYER_ID);
        fkRSPlayerId = json.optInt(BallStatisticsKeys.FK_RS_PLAYER_ID);
        savedRuns = json.optInt(BallStatisticsKeys.SAVED_RUNS);
        fkRMPlayerId = json.optInt(BallStatisticsKeys.FK_RM_PLAYER_ID);
        missedRuns = json.optInt(BallStatisticsKeys.MISSED_RUNS);
        bowlingSide = json.optInt(BallStatisticsKeys.BOWLING_SIDE);
        balls = json.optInt(BallStatisticsKeys.BALLS);
        isBrilliantCatch = json.optInt(BallStatisticsKeys.IS_BRILLIANT_CATCH);
        // The explicit null fallback keeps a missing date as null rather than "", so
        // getContentValues can tell that no date was read and stamp the current time.
        createdDate = json.optString(BallStatisticsKeys.CREATED_DATE, null);
        fkWKPlayerId = json.optInt(BallStatisticsKeys.FK_WK_PLAYER_ID);
        fkDropPlayerId = json.optInt(BallStatisticsKeys.FK_DROP_PLAYER_ID);
    }

    /** Reads a row of the ball table (columns are the JSON keys). */
    public BallStatistics(Cursor cursor) {
        // Same read path as the super-over class: only the current row is read, and the cursor is
        // neither moved nor closed.
        this(rowToJson(cursor));
    }

    /**
     * Static and package-private so BallByBallSuperOver can share it. Columns that SQLite reports
     * as INTEGER go in as Integer and all others as the text getString returns; an INTEGER 4
     * becomes the number 4 and a TEXT 4 the string "4", and optInt reads both as 4.
     */
    static JSONObject rowToJson(Cursor cursor) {
        JSONObject json = new JSONObject();
        try {
            // The first JSONException ends the loop, so the columns after it are missing from the
            // result instead of the whole read failing.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // A NULL column gives getString null, and putting null into an org.json object
                // leaves the key out, so the constructors treat that column as absent.
                json.put(cursor.getColumnName(i), cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getInt(i) : cursor.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The row to store; without the id while the ball is new. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0 is treated as no id and its column is left out; any nonzero id, e.g. 42, is
        // written under PK_ID.
        if (pkMatchStatId != 0) {
            values.put(BallStatisticsKeys.PK_ID, pkMatchStatId);
        }
        values.put(BallStatisticsKeys.FK_TEAM_ID, fkTeamId);
        values.put(BallStatisticsKeys.FK_MATCH_ID, fkMatchId);
        values.put(BallStatisticsKeys.FK_BOWLER_ID, fkBowlerPlayerId);
        values.put(BallStatisticsKeys.FK_STRIKER_ID, fkSbPlayerId);
        values.put(BallStatisticsKeys.FK_NON_STRIKER_ID, fkNsbPlayerId);
        values.put(BallStatisticsKeys.RUN, run);
        values.put(BallStatisticsKeys.FK_SCORER_ID, fkScorerId);
        values.put(BallStatisticsKeys.FK_EXTRA_TYPE_ID, fkExtraTypeId);
        values.put(BallStatisticsKeys.EXTRA_TYPE_RUN, extraTypeRun);
        values.put(BallStatisticsKeys.EXTRA_RUN, extraRun);
        values.put(BallStatisticsKeys.IS_OUT, isOut);
        values.put(BallStatisticsKeys.FK_DISMISS_TYPE_ID, fkDismissTypeID);
        values.put(BallStatisticsKeys.FK_DISMISS_PLAYER_ID, fkDismissPlayerID);
        values.put(BallStatisticsKeys.CURRENT_OVER, currentOver);
        values.put(BallStatisticsKeys.IS_BOUNDARY, isBoundary);
        values.put(BallStatisticsKeys.BALL, ball);
        values.put(BallStatisticsKeys.INNING, inning);
        values.put(BallStatisticsKeys.IS_COUNT_BALL, isCountBall);
        values.put(BallStatisticsKeys.BALL_TYPE, ballType);
        values.put(BallStatisticsKeys.WAGON_WHEEL_ANGLE, wagonWheelAngle);
        values.put(BallStatisticsKeys.WAGON_WHEEL_PERCENTAGE, wagonWheelPercentage);
        values.put(BallStatisticsKeys.FK_PLAYER_ID, fkPlayerId);
        values.put(BallStatisticsKeys.FK_RS_PLAYER_ID, fkRSPlayerId);
        values.put(BallStatisticsKeys.SAVED_RUNS, savedRuns);
        values.put(BallStatisticsKeys.FK_RM_PLAYER_ID, fkRMPlayerId);
        values.put(BallStatisticsKeys.MISSED_RUNS, missedRuns);
        values.put(BallStatisticsKeys.BOWLING_SIDE, bowlingSide);
        values.put(BallStatisticsKeys.BALLS, balls);
        values.put(BallStatisticsKeys.IS_BRILLIANT_CATCH, isBrilliantCatch);
        // The time comes from AppUtils.getCurrentDateTime at the moment of this call and is not
        // saved into createdDate, so two calls on the same undated ball can give two different
        // dates.
        values.put(BallStatisticsKeys.CREATED_DATE, createdDate != null ? createdDate : app.util.AppUtils.getCurrentDateTime());
        values.put(BallStatisticsKeys.FK_WK_PLAYER_ID, fkWKPlayerId);
        values.put(BallStatisticsKeys.FK_DROP_PLAYER_ID, fkDropPlayerId);
        // getContentValuesAll returns this same map, so it too leaves out a zero id and stamps a
        // missing date.
        return values;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        // Building the JSON from getContentValues gives the stored row and the sent object the
        // same columns; this call also stamps a current date when createdDate is null.
        ContentValues values = getContentValues();
        try {
            // PK_ID is put before the copy so it is present even for an unsaved ball, whose values
            // leave it out; for a nonzero id the loop puts the same number again. A null string in
            // the values leaves its key out of the JSON.
            json.put(BallStatisticsKeys.PK_ID, pkMatchStatId);
            for (String key : values.keySet()) {
                json.put(key, values.get(key));
            }
        } catch (JSONException ignored) {
        }
        // A JSONException ends the copy early, and the keys put before it are still returned.
        return json;
    }

    public int getPkMatchStatId() { return pkMatchStatId; }
    /**
     * Setting pkMatchStatId back to 0 makes getContentValues drop the key column again, while
     * toJSON still sends PK_ID as 0.
     */
    public void setPkMatchStatId(int pkMatchStatId) { this.pkMatchStatId = pkMatchStatId; }
    public int getFkTeamId() { return fkTeamId; }
    public void setFkTeamId(int fkTeamId) { this.fkTeamId = fkTeamId; }
    public int getFkMatchId() { return fkMatchId; }
    public void setFkMatchId(int fkMatchId) { this.fkMatchId = fkMatchId; }
    public int getFkBowlerPlayerId() { return fkBowlerPlayerId; }
    public void setFkBowlerPlayerId(int fkBowlerPlayerId) { this.fkBowlerPlayerId = fkBowlerPlayerId; }
    public int getFkSbPlayerId() { return fkSbPlayerId; }
    public void setFkSbPlayerId(int fkSbPlayerId) { this.fkSbPlayerId = fkSbPlayerId; }
    public int getFkNsbPlayerId() { return fkNsbPlayerId; }
    public void setFkNsbPlayerId(int fkNsbPlayerId) { this.fkNsbPlayerId = fkNsbPlayerId; }
    public int getRun() { return run; }
    public void setRun(int run) { this.run = run; }
    public int getFkScorerId() { return fkScorerId; }
    public void setFkScorerId(int fkScorerId) { this.fkScorerId = fkScorerId; }
    public int getFkExtraTypeId() { return fkExtraTypeId; }
    public void setFkExtraTypeId(int fkExtraTypeId) { this.fkExtraTypeId = fkExtraTypeId; }
    public int getExtraTypeRun() { return extraTypeRun; }
    public void setExtraTypeRun(int extraTypeRun) { this.extraTypeRun = extraTypeRun; }
    public int getExtraRun() { return extraRun; }
    public void setExtraRun(int extraRun) { this.extraRun = extraRun; }
    public int getIsOut() { return isOut; }
    public void setIsOut(int isOut) { this.isOut = isOut; }
    public int getFkDismissTypeID() { return fkDismissTypeID; }
    public void setFkDismissTypeID(int fkDismissTypeID) { this.fkDismissTypeID = fkDismissTypeID; }
    public int getFkDismissPlayerID() { return fkDismissPlayerID; }
    public void setFkDismissPlayerID(int fkDismissPlayerID) { this.fkDismissPlayerID = fkDismissPlayerID; }
    public int getCurrentOver() { return currentOver; }
    public void setCurrentOver(int currentOver) { this.currentOver = currentOver; }
    public int getIsBoundary() { return isBoundary; }
    public void setIsBoundary(int isBoundary) { this.isBoundary = isBoundary; }
    public String getBall() { return ball; }
    public void setBall(String ball) { this.ball = ball; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getIsCountBall() { return isCountBall; }
    public void setIsCountBall(int isCountBall) { this.isCountBall = isCountBall; }
    public String getBallType() { return ballType; }
    public void setBallType(String ballType) { this.ballType = ballType; }
    public int getWagonWheelAngle() { return wagonWheelAngle; }
    public void setWagonWheelAngle(int wagonWheelAngle) { this.wagonWheelAngle = wagonWheelAngle; }
    public int getWagonWheelPercentage() { return wagonWheelPercentage; }
    public void setWagonWheelPercentage(int wagonWheelPercentage) { this.wagonWheelPercentage = wagonWheelPercentage; }
    public int getFkPlayerId() { return fkPlayerId; }
    public void setFkPlayerId(int fkPlayerId) { this.fkPlayerId = fkPlayerId; }
    public int getFkRSPlayerId() { return fkRSPlayerId; }
    public void setFkRSPlayerId(int fkRSPlayerId) { this.fkRSPlayerId = fkRSPlayerId; }
    public int getSavedRuns() { return savedRuns; }
    public void setSavedRuns(int savedRuns) { this.savedRuns = savedRuns; }
    public int getFkRMPlayerId() { return fkRMPlayerId; }
    public void setFkRMPlayerId(int fkRMPlayerId) { this.fkRMPlayerId = fkRMPlayerId; }
    public int getMissedRuns() { return missedRuns; }
    public void setMissedRuns(int missedRuns) { this.missedRuns = missedRuns; }
    public int getBowlingSide() { return bowlingSide; }
    public void setBowlingSide(int bowlingSide) { this.bowlingSide = bowlingSide; }
    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }
    public int getIsBrilliantCatch() { return isBrilliantCatch; }
    public void setIsBrilliantCatch(int isBrilliantCatch) { this.isBrilliantCatch = isBrilliantCatch; }
    public int getFkWKPlayerId() { return fkWKPlayerId; }
    public void setFkWKPlayerId(int fkWKPlayerId) { this.fkWKPlayerId = fkWKPlayerId; }
    public int getFkDropPlayerId() { return fkDropPlayerId; }
    public void setFkDropPlayerId(int fkDropPlayerId) { this.fkDropPlayerId = fkDropPlayerId; }
    /**
     * No setter matches this getter; the date changes only through the JSON and String
     * constructors.
     */
    public String getCreatedDate() { return createdDate; }

    /** From a server row's JSON text. */
    public BallStatistics(String json) throws org.json.JSONException {
        // Throws JSONException when the text does not parse as a JSON object; otherwise it reads
        // the object exactly as the JSONObject constructor does.
        this(new JSONObject(json));
    }

    /** The row with its id, as the server keeps it. */
    public ContentValues getContentValuesAll() { return getContentValues(); }
}
