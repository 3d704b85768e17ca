/*
 * Carries one ball of a super over between three forms: a JSON object, a database row read through
 * a Cursor, and ContentValues for writing that row, all keyed by the SuperOverKeys column
 * constants. The Cursor constructor first flattens the current row to JSON with
 * BallStatistics.rowToJson and then runs the JSON constructor, so both read paths share one
 * parser, and getContentValues is the way back into the table. Gson can map the same fields by
 * their @SerializedName keys instead, and CREATOR lets Android rebuild the object from a Parcel.
 * Nearly every field is an int id or flag, and 0 is what any missing key yields.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.booking.database.SuperOverKeys;

/** One ball of a super over in a locally scored match: a row of SuperOverKeys.TABLE, sent to the server as JSON with the same keys. */
public class BallByBallSuperOver extends JsonParcelable {
    /**
     * Android looks up a static field named CREATOR to unparcel a Parcelable, so this must stay
     * public, static and typed to this class.
     */
    public static final Creator<BallByBallSuperOver> CREATOR = new JsonCreator<>(BallByBallSuperOver.class);
    /**
     * Gson maps fields by these annotation keys, while the JSON and Cursor constructors and
     * getContentValues use the SuperOverKeys constants, so renaming one set of keys does not
     * change the other.
     */
    @SerializedName("pk_match_super_over_bbid") @Expose private int pkMatchSuperOverBBID;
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
    @SerializedName("super_over_number") @Expose private int superOverNumber;
    @SerializedName("count_ball") @Expose private int countBall;
    @SerializedName("ball_type") @Expose private String ballType;
    @SerializedName("wagon_wheel_angle") @Expose private int wagonWheelAngle;
    @SerializedName("wagon_wheel_percentage") @Expose private int wagonWheelPercentage;
    @SerializedName("fk_player_id") @Expose private int fkPlayerId;
    @SerializedName("fk_rs_player_id") @Expose private int fkRSPlayerId;
    @SerializedName("saved_runs") @Expose private int savedRuns;
    @SerializedName("fk_rm_player_id") @Expose private int fkRMPlayerId;
    @SerializedName("missed_runs") @Expose private int missedRuns;
    /**
     * bowlingSide, inning and balls are plain ints with no range check in this class; whatever a
     * caller sets is stored and written unchanged.
     */
    @SerializedName("bowling_side") @Expose private int bowlingSide;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("balls") @Expose private int balls;
    @SerializedName("fk_dap1_player_id") @Expose private int fkDAP1PlayerId;
    @SerializedName("fk_dap2_player_id") @Expose private int fkDAP2PlayerId;
    @SerializedName("fk_wk_player_id") @Expose private int fkWKPlayerId;
    @SerializedName("fk_drop_player_id") @Expose private int fkDropPlayerId;
    /**
     * Gson writes this flag as brilliant_catch, while BallStatistics uses is_brilliant_catch, so
     * Gson JSON from one class does not fill this field in the other.
     */
    @SerializedName("brilliant_catch") @Expose private int brilliantCatch;

    /**
     * Leaves every int at 0 and both strings null; getContentValues then writes the two strings as
     * SQL NULL and leaves out the id column while it is 0.
     */
    public BallByBallSuperOver() {
    }

    /**
     * Takes thirty values by position, with ball and ballType the only strings; because the rest
     * are all ints, swapping two of them still compiles, so callers must keep this exact order.
     * fkDAP1PlayerId, fkDAP2PlayerId, fkWKPlayerId, fkDropPlayerId and brilliantCatch have no
     * parameter here and stay 0 until their setters run.
     */
    public BallByBallSuperOver(int pkMatchSuperOverBBID, int fkTeamId, int fkMatchId, int fkBowlerPlayerId, int fkSbPlayerId, int fkNsbPlayerId, int run, int fkScorerId, int fkExtraTypeId, int extraTypeRun, int extraRun, int isOut, int fkDismissTypeID, int fkDismissPlayerID, int currentOver, int isBoundary, String ball, int superOverNumber, int countBall, String ballType, int wagonWheelAngle, int wagonWheelPercentage, int fkPlayerId, int fkRSPlayerId, int savedRuns, int fkRMPlayerId, int missedRuns, int bowlingSide, int inning, int balls) {
        this.pkMatchSuperOverBBID = pkMatchSuperOverBBID;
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
        this.superOverNumber = superOverNumber;
        this.countBall = countBall;
        this.ballType = ballType;
        this.wagonWheelAngle = wagonWheelAngle;
        this.wagonWheelPercentage = wagonWheelPercentage;
        this.fkPlayerId = fkPlayerId;
        this.fkRSPlayerId = fkRSPlayerId;
        this.savedRuns = savedRuns;
        this.fkRMPlayerId = fkRMPlayerId;
        this.missedRuns = missedRuns;
        this.bowlingSide = bowlingSide;
        this.inning = inning;
        this.balls = balls;
    }

    /**
     * Expects a non-null object. Each optInt gives 0 for a missing key or a value it cannot read
     * as a number and also accepts numeric text, so a column that arrives as a string converts
     * too; for example "4" under SuperOverKeys.RUN sets run to 4.
     */
    public BallByBallSuperOver(JSONObject json) {
        pkMatchSuperOverBBID = json.optInt(SuperOverKeys.PK_MATCH_SUPER_OVER_BBID);
        fkTeamId = json.optInt(SuperOverKeys.FK_TEAM_ID);
        fkMatchId = json.optInt(SuperOverKeys.FK_MATCH_ID);
        fkBowlerPlayerId = json.optInt(SuperOverKeys.FK_BOWLER_PLAYER_ID);
        fkSbPlayerId = json.optInt(SuperOverKeys.FK_SB_PLAYER_ID);
        fkNsbPlayerId = json.optInt(SuperOverKeys.FK_NSB_PLAYER_ID);
        run = json.optInt(SuperOverKeys.RUN);
        fkScorerId = json.optInt(SuperOverKeys.FK_SCORER_ID);
        fkExtraTypeId = json.optInt(SuperOverKeys.FK_EXTRA_TYPE_ID);
        extraTypeRun = json.optInt(SuperOverKeys.EXTRA_TYPE_RUN);
        extraRun = json.optInt(SuperOverKeys.EXTRA_RUN);
        isOut = json.optInt(SuperOverKeys.IS_OUT);
        fkDismissTypeID = json.optInt(SuperOverKeys.FK_DISMISS_TYPE_ID);
        fkDismissPlayerID = json.optInt(SuperOverKeys.FK_DISMISS_PLAYER_ID);
        currentOver = json.optInt(SuperOverKeys.CURRENT_OVER);
        isBoundary = json.optInt(SuperOverKeys.IS_BOUNDARY);
        // ball and ballType fall back to "" instead of null when the key is absent, so an object
        // built here never holds a Java null in these two fields.
        ball = json.optString(SuperOverKeys.BALL, "");
        superOverNumber = json.optInt(SuperOverKeys.SUPER_OVER_NUMBER);
        countBall = json.optInt(SuperOverKeys.COUNT_BALL);
        ballType = json.optString(SuperOverKeys.BALL_TYPE, "");
        wagonWheelAngle = json.optInt(SuperOverKeys.WAGON_WHEEL_ANGLE);
        wagonWheelPercentage = json.optInt(SuperOverKeys.WAGON_WHEEL_PERCENTAGE);
        fkPlayerId = json.optInt(SuperOverKeys.FK_PLAYER_ID);
        fkRSPlayerId = json.optInt(SuperOverKeys.FK_RS_PLAYER_ID);
        savedRuns = json.optInt(SuperOverKeys.SAVED_RUNS);
        fkRMPlayerId = json.optInt(SuperOverKeys.FK_RM_PLAYER_ID);
        missedRuns = json.optInt(SuperOverKeys.MISSED_RUNS);
        bowlingSide = json.optInt(SuperOverKeys.BOWLING_SIDE);
        inning = json.optInt(SuperOverKeys.INNING);
        balls = json.optInt(SuperOverKeys.BALLS);
        // These five keys are read here and written by getContentValues, but the positional
        // constructor has no slot for them.
        fkDAP1PlayerId = json.optInt(SuperOverKeys.FK_DAP1_PLAYER_ID);
        fkDAP2PlayerId = json.optInt(SuperOverKeys.FK_DAP2_PLAYER_ID);
        fkWKPlayerId = json.optInt(SuperOverKeys.FK_WK_PLAYER_ID);
        fkDropPlayerId = json.optInt(SuperOverKeys.FK_DROP_PLAYER_ID);
        brilliantCatch = json.optInt(SuperOverKeys.BRILLIANT_CATCH);
    }

    /** Reads a row of SuperOverKeys.TABLE (its columns are the JSON keys). */
    public BallByBallSuperOver(Cursor cursor) {
        // rowToJson reads only the cursor's current row and neither moves nor closes it, so the
        // caller positions the cursor first; a NULL column is left out of the JSON and therefore
        // reads back as 0, or "" for the two strings.
        this(BallStatistics.rowToJson(cursor));
    }

    /** The row to store; without the id while the row is new. */
    public ContentValues getContentValues() {
        // A new ContentValues is built on every call, so changing the returned map does not touch
        // this object.
        ContentValues values = new ContentValues();
        // An id of 0 is taken as no id and the key column is left out; any nonzero id is written
        // as-is, e.g. 17 goes under PK_MATCH_SUPER_OVER_BBID.
        if (pkMatchSuperOverBBID != 0) {
            values.put(SuperOverKeys.PK_MATCH_SUPER_OVER_BBID, pkMatchSuperOverBBID);
        }
        values.put(SuperOverKeys.FK_TEAM_ID, fkTeamId);
        values.put(SuperOverKeys.FK_MATCH_ID, fkMatchId);
        values.put(SuperOverKeys.FK_BOWLER_PLAYER_ID, fkBowlerPlayerId);
        values.put(SuperOverKeys.FK_SB_PLAYER_ID, fkSbPlayerId);
        values.put(SuperOverKeys.FK_NSB_PLAYER_ID, fkNsbPlayerId);
        values.put(SuperOverKeys.RUN, run);
        values.put(SuperOverKeys.FK_SCORER_ID, fkScorerId);
        values.put(SuperOverKeys.FK_EXTRA_TYPE_ID, fkExtraTypeId);
        values.put(SuperOverKeys.EXTRA_TYPE_RUN, extraTypeRun);
        values.put(SuperOverKeys.EXTRA_RUN, extraRun);
        values.put(SuperOverKeys.IS_OUT, isOut);
        values.put(SuperOverKeys.FK_DISMISS_TYPE_ID, fkDismissTypeID);
        values.put(SuperOverKeys.FK_DISMISS_PLAYER_ID, fkDismissPlayerID);
        values.put(SuperOverKeys.CURRENT_OVER, currentOver);
        values.put(SuperOverKeys.IS_BOUNDARY, isBoundary);
        // ball and ballType go in as strings and are null for an object from the no-argument
        // constructor whose setters were never called; every other column is an int.
        values.put(SuperOverKeys.BALL, ball);
        values.put(SuperOverKeys.SUPER_OVER_NUMBER, superOverNumber);
        values.put(SuperOverKeys.COUNT_BALL, countBall);
        values.put(SuperOverKeys.BALL_TYPE, ballType);
        values.put(SuperOverKeys.WAGON_WHEEL_ANGLE, wagonWheelAngle);
        values.put(SuperOverKeys.WAGON_WHEEL_PERCENTAGE, wagonWheelPercentage);
        values.put(SuperOverKeys.FK_PLAYER_ID, fkPlayerId);
        values.put(SuperOverKeys.FK_RS_PLAYER_ID, fkRSPlayerId);
        values.put(SuperOverKeys.SAVED_RUNS, savedRuns);
        values.put(SuperOverKeys.FK_RM_PLAYER_ID, fkRMPlayerId);
        values.put(SuperOverKeys.MISSED_RUNS, missedRuns);
        values.put(SuperOverKeys.BOWLING_SIDE, bowlingSide);
        values.put(SuperOverKeys.INNING, inning);
        values.put(SuperOverKeys.BALLS, balls);
        values.put(SuperOverKeys.FK_DAP1_PLAYER_ID, fkDAP1PlayerId);
        values.put(SuperOverKeys.FK_DAP2_PLAYER_ID, fkDAP2PlayerId);
        values.put(SuperOverKeys.FK_WK_PLAYER_ID, fkWKPlayerId);
        values.put(SuperOverKeys.FK_DROP_PLAYER_ID, fkDropPlayerId);
        // Unlike BallStatistics, no created date is added, so the values hold exactly the fields
        // of this object.
        values.put(SuperOverKeys.BRILLIANT_CATCH, brilliantCatch);
        return values;
    }

    /** 1 when the ball counts in the over. */
    public int isCountBall() { return countBall; }

    public int getPkMatchSuperOverBBID() { return pkMatchSuperOverBBID; }
    /**
     * Setters store the value without checks, so the next getContentValues call writes whatever
     * was last set; setting the id back to 0 drops the key column again.
     */
    public void setPkMatchSuperOverBBID(int pkMatchSuperOverBBID) { this.pkMatchSuperOverBBID = pkMatchSuperOverBBID; }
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
    public int getSuperOverNumber() { return superOverNumber; }
    public void setSuperOverNumber(int superOverNumber) { this.superOverNumber = superOverNumber; }
    /**
     * Returns the same countBall value as isCountBall().
     */
    public int getCountBall() { return countBall; }
    public void setCountBall(int countBall) { this.countBall = countBall; }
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
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }
    public int getFkDAP1PlayerId() { return fkDAP1PlayerId; }
    public void setFkDAP1PlayerId(int fkDAP1PlayerId) { this.fkDAP1PlayerId = fkDAP1PlayerId; }
    public int getFkDAP2PlayerId() { return fkDAP2PlayerId; }
    public void setFkDAP2PlayerId(int fkDAP2PlayerId) { this.fkDAP2PlayerId = fkDAP2PlayerId; }
    public int getFkWKPlayerId() { return fkWKPlayerId; }
    public void setFkWKPlayerId(int fkWKPlayerId) { this.fkWKPlayerId = fkWKPlayerId; }
    public int getFkDropPlayerId() { return fkDropPlayerId; }
    public void setFkDropPlayerId(int fkDropPlayerId) { this.fkDropPlayerId = fkDropPlayerId; }
    public int getBrilliantCatch() { return brilliantCatch; }
    public void setBrilliantCatch(int brilliantCatch) { this.brilliantCatch = brilliantCatch; }

    /**
     * isOut() and isBoundary() return the same ints as getIsOut() and getIsBoundary(), not
     * booleans, so callers compare the result, e.g. isOut() != 0, rather than use it directly as a
     * condition.
     */
    public int isOut() { return isOut; }
    public int isBoundary() { return isBoundary; }
}
