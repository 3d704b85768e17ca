/*
 * Carries one batting partnership's figures and moves them among three forms: Gson fields for
 * server answers, a JSONObject or database Cursor read through the JSON constructor, and
 * ContentValues for writing a row. Reading from a cursor first turns the row into JSON with
 * BallStatistics.rowToJson, so the cursor path and the JSON path share the PartnershipKeys names
 * and the same defaults. getContentValues builds the full row and leaves out the id while it is
 * still 0. getContentValuesEnd builds just the end time and duration.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.booking.database.PartnershipKeys;

/** A partnership between two batters in an innings: who, runs and balls each, from and to which over; a row of PartnershipKeys.TABLE. */
public class Partnership extends JsonParcelable {
    /**
     * The platform finds the creator by the name CREATOR when it unparcels, so the field must keep
     * that name and stay public and static.
     */
    public static final Creator<Partnership> CREATOR = new JsonCreator<>(Partnership.class);
    @SerializedName("pk_partnership_id") @Expose private int pkPartnershipId;
    @SerializedName("fk_match_id") @Expose private int fkMatchId;
    @SerializedName("fk_team_id") @Expose private int fkTeamId;
    @SerializedName("innings") @Expose private int innings;
    @SerializedName("for_wicket") @Expose private String forWicket;
    @SerializedName("fk_a_player_id") @Expose private int fkAPlayerId;
    @SerializedName("fk_b_player_id") @Expose private int fkBPlayerId;
    @SerializedName("player_a_runs") @Expose private int playerARuns;
    @SerializedName("player_a_balls") @Expose private int playerABalls;
    @SerializedName("player_b_runs") @Expose private int playerBRuns;
    @SerializedName("player_b_balls") @Expose private int playerBBalls;
    @SerializedName("runs") @Expose private int runs;
    /**
     * overs and run_rate are stored as the text they arrive in, and nothing here computes run rate
     * from runs and overs.
     */
    @SerializedName("overs") @Expose private String overs;
    @SerializedName("run_rate") @Expose private String runRate;
    /**
     * from_run and to_run are ints, while from_over and to_over are text, following the same split
     * as runs and overs above.
     */
    @SerializedName("from_run") @Expose private int fromRun;
    @SerializedName("to_run") @Expose private int toRun;
    @SerializedName("from_over") @Expose private String fromOver;
    @SerializedName("to_over") @Expose private String toOver;
    /**
     * The two times and the duration are kept as plain strings. Nothing here parses them or
     * derives duration from the start and end.
     */
    @SerializedName("start_date_time") @Expose private String startDateTime;
    @SerializedName("end_date_time") @Expose private String endDateTime;
    @SerializedName("duration") @Expose private String duration;

    public Partnership() {
    }

    public Partnership(JSONObject json) {
        pkPartnershipId = json.optInt(PartnershipKeys.PK_PARTNERSHIP_ID);
        fkMatchId = json.optInt(PartnershipKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(PartnershipKeys.FK_TEAM_ID);
        innings = json.optInt(PartnershipKeys.INNINGS);
        forWicket = json.optString(PartnershipKeys.FOR_WICKET, "");
        fkAPlayerId = json.optInt(PartnershipKeys.FK_A_PLAYER_ID);
        fkBPlayerId = json.optInt(PartnershipKeys.FK_B_PLAYER_ID);
        playerARuns = json.optInt(PartnershipKeys.PLAYER_A_RUNS);
        playerABalls = json.optInt(PartnershipKeys.PLAYER_A_BALLS);
        playerBRuns = json.optInt(PartnershipKeys.PLAYER_B_RUNS);
        playerBBalls = json.optInt(PartnershipKeys.PLAYER_B_BALLS);
        runs = json.optInt(PartnershipKeys.RUNS);
        overs = json.optString(PartnershipKeys.OVERS, "");
        runRate = json.optString(PartnershipKeys.RUN_RATE, "");
        fromRun = json.optInt(PartnershipKeys.FROM_RUN);
        toRun = json.optInt(PartnershipKeys.TO_RUN);
        fromOver = json.optString(PartnershipKeys.FROM_OVER, "");
        toOver = json.optString(PartnershipKeys.TO_OVER, "");
        startDateTime = json.optString(PartnershipKeys.START_DATE_TIME, "");
        endDateTime = json.optString(PartnershipKeys.END_DATE_TIME, "");
        duration = json.optString(PartnershipKeys.DURATION, "");
    }

    /** Reads a row of PartnershipKeys.TABLE (its columns are the JSON keys). */
    public Partnership(Cursor cursor) {
        // Converts the cursor's row with BallStatistics.rowToJson and hands the result to the JSON
        // constructor, so any key the resulting object lacks becomes 0 or an empty string, as with
        // JSON input.
        this(BallStatistics.rowToJson(cursor));
    }

    /** The row to store; without the id while the row is new. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0 marks a partnership not yet stored, so the column is left out instead of
        // writing 0. A partnership read back from the table carries its id, and the values then
        // name that row.
        if (pkPartnershipId != 0) {
            values.put(PartnershipKeys.PK_PARTNERSHIP_ID, pkPartnershipId);
        }
        values.put(PartnershipKeys.FK_MATCH_ID, fkMatchId);
        values.put(PartnershipKeys.FK_TEAM_ID, fkTeamId);
        values.put(PartnershipKeys.INNINGS, innings);
        // When built by Gson, string fields missing from the answer are null and ContentValues
        // stores NULL. When built by the JSON constructor they are empty strings instead.
        values.put(PartnershipKeys.FOR_WICKET, forWicket);
        values.put(PartnershipKeys.FK_A_PLAYER_ID, fkAPlayerId);
        values.put(PartnershipKeys.FK_B_PLAYER_ID, fkBPlayerId);
        values.put(PartnershipKeys.PLAYER_A_RUNS, playerARuns);
        values.put(PartnershipKeys.PLAYER_A_BALLS, playerABalls);
        values.put(PartnershipKeys.PLAYER_B_RUNS, playerBRuns);
        values.put(PartnershipKeys.PLAYER_B_BALLS, playerBBalls);
        values.put(PartnershipKeys.RUNS, runs);
        values.put(PartnershipKeys.OVERS, overs);
        values.put(PartnershipKeys.RUN_RATE, runRate);
        values.put(PartnershipKeys.FROM_RUN, fromRun);
        values.put(PartnershipKeys.TO_RUN, toRun);
        values.put(PartnershipKeys.FROM_OVER, fromOver);
        values.put(PartnershipKeys.TO_OVER, toOver);
        values.put(PartnershipKeys.START_DATE_TIME, startDateTime);
        values.put(PartnershipKeys.END_DATE_TIME, endDateTime);
        values.put(PartnershipKeys.DURATION, duration);
        return values;
    }

    /** How the partnership ended. */
    public ContentValues getContentValuesEnd() {
        // Only the two closing columns go in, so an update made with these values leaves the
        // players, runs, balls and overs of the row untouched.
        ContentValues values = new ContentValues();
        values.put(PartnershipKeys.END_DATE_TIME, endDateTime);
        values.put(PartnershipKeys.DURATION, duration);
        return values;
    }

    /**
     * Setting the id back to 0 makes getContentValues drop the id column again.
     */
    public int getPkPartnershipId() { return pkPartnershipId; }
    public void setPkPartnershipId(int pkPartnershipId) { this.pkPartnershipId = pkPartnershipId; }
    public int getFkMatchId() { return fkMatchId; }
    public void setFkMatchId(int fkMatchId) { this.fkMatchId = fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public void setFkTeamId(int fkTeamId) { this.fkTeamId = fkTeamId; }
    public int getInnings() { return innings; }
    public void setInnings(int innings) { this.innings = innings; }
    public String getForWicket() { return forWicket; }
    public void setForWicket(String forWicket) { this.forWicket = forWicket; }
    public int getFkAPlayerId() { return fkAPlayerId; }
    public void setFkAPlayerId(int fkAPlayerId) { this.fkAPlayerId = fkAPlayerId; }
    public int getFkBPlayerId() { return fkBPlayerId; }
    public void setFkBPlayerId(int fkBPlayerId) { this.fkBPlayerId = fkBPlayerId; }
    public int getPlayerARuns() { return playerARuns; }
    public void setPlayerARuns(int playerARuns) { this.playerARuns = playerARuns; }
    public int getPlayerABalls() { return playerABalls; }
    public void setPlayerABalls(int playerABalls) { this.playerABalls = playerABalls; }
    public int getPlayerBRuns() { return playerBRuns; }
    public void setPlayerBRuns(int playerBRuns) { this.playerBRuns = playerBRuns; }
    public int getPlayerBBalls() { return playerBBalls; }
    public void setPlayerBBalls(int playerBBalls) { this.playerBBalls = playerBBalls; }
    public int getRuns() { return runs; }
    public void setRuns(int runs) { this.runs = runs; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    public String getRunRate() { return runRate; }
    public void setRunRate(String runRate) { this.runRate = runRate; }
    public int getFromRun() { return fromRun; }
    public void setFromRun(int fromRun) { this.fromRun = fromRun; }
    public int getToRun() { return toRun; }
    public void setToRun(int toRun) { this.toRun = toRun; }
    public String getFromOver() { return fromOver; }
    public void setFromOver(String fromOver) { this.fromOver = fromOver; }
    public String getToOver() { return toOver; }
    public void setToOver(String toOver) { this.toOver = toOver; }
    public String getStartDateTime() { return startDateTime; }
    public void setStartDateTime(String startDateTime) { this.startDateTime = startDateTime; }
    /**
     * setEndDateTime and setDuration feed getContentValuesEnd, which writes whatever the two
     * fields hold, null included, so set both before calling it.
     */
    public String getEndDateTime() { return endDateTime; }
    public void setEndDateTime(String endDateTime) { this.endDateTime = endDateTime; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
}
