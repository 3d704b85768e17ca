/*
 * Holds one team's score in one innings of a match and moves it between a row whose columns
 * MatchScoreKeys names, a JSON object under snake_case keys, and the Gson and JsonParcelable forms
 * of the annotated fields. The JSON and cursor constructors fill every field. getContentValues
 * writes the whole row, while the score, DLS and over update methods write only the columns each
 * change touches. updateTotalRun and updateOversForceEnd change only the held values, which reach
 * a row through one of those value sets. toJSON gives back the keys the JSON constructor reads.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

import app.booking.database.MatchScoreKeys;

/**  One team's score in one innings of a locally scored match: a row of MatchScoreKeys.TABLE. */
public class MatchScore extends JsonParcelable {
    public static final Creator<MatchScore> CREATOR = new JsonCreator<>(MatchScore.class);
    /**
     * Gson and JSON use the key match_det_id, while the row column is MatchScoreKeys.PK_ID; both
     * hold pkMatchDetId.
     */
    @SerializedName("match_det_id") @Expose private int pkMatchDetId;
    @SerializedName("match_id") @Expose private int fkMatchId;
    @SerializedName("team_id") @Expose private int fkTeamId;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("total_run") @Expose private int totalRun;
    @SerializedName("total_wicket") @Expose private int totalWicket;
    @SerializedName("overs_played") @Expose private String oversPlayed;
    @SerializedName("balls_played") @Expose private int ballsPlayed;
    @SerializedName("total_extra") @Expose private int totalExtra;
    /**
     * updateTotalRun adds only to totalRun; penaltyRun changes only through setPenaltyRun or a
     * constructor.
     */
    @SerializedName("penalty_run") @Expose private int penaltyRun;
    /**
     * The revised target and overs come from a rain revision and are written on their own by
     * getContentValueForDL.
     */
    @SerializedName("revised_target") @Expose private int revisedTarget;
    @SerializedName("revised_overs") @Expose private String revisedOvers;
    /**
     * leadBy and trailBy split one signed balance; after updateTotalRun in a later innings, both
     * are 0 or above and at most one is nonzero.
     */
    @SerializedName("lead_by") @Expose private int leadBy;
    @SerializedName("trail_by") @Expose private int trailBy;
    @SerializedName("is_declare") @Expose private int isDeclare;
    @SerializedName("is_all_out") @Expose private int isAllOut;
    @SerializedName("is_forfeited") @Expose private int isForfeited;
    @SerializedName("is_follow_on") @Expose private int isFollowOn;
    /**
     * Innings start and end times are text, stored and read back as given.
     */
    @SerializedName("inning_start_time") @Expose private String inningStartTime;
    @SerializedName("inning_end_time") @Expose private String inningEndTime;

    public MatchScore() {
    }

    /**
     * A missing key gives 0 for numbers and an empty string for text, so strings are never null
     * after this constructor.
     */
    public MatchScore(JSONObject json) {
        pkMatchDetId = json.optInt("match_det_id");
        fkMatchId = json.optInt("match_id");
        fkTeamId = json.optInt("team_id");
        inning = json.optInt("inning");
        totalRun = json.optInt("total_run");
        totalWicket = json.optInt("total_wicket");
        oversPlayed = json.optString("overs_played");
        ballsPlayed = json.optInt("balls_played");
        totalExtra = json.optInt("total_extra");
        penaltyRun = json.optInt("penalty_run");
        revisedTarget = json.optInt("revised_target");
        revisedOvers = json.optString("revised_overs");
        leadBy = json.optInt("lead_by");
        trailBy = json.optInt("trail_by");
        isDeclare = json.optInt("is_declare");
        isAllOut = json.optInt("is_all_out");
        isForfeited = json.optInt("is_forfeited");
        isFollowOn = json.optInt("is_follow_on");
        inningStartTime = json.optString("inning_start_time");
        inningEndTime = json.optString("inning_end_time");
    }

    /**
     * Reads the cursor's current row, which the caller must position. Each column must exist, or
     * getColumnIndexOrThrow throws IllegalArgumentException. A NULL text column stays null here.
     */
    public MatchScore(Cursor cursor) {
        pkMatchDetId = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.PK_ID));
        fkMatchId = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.FK_MATCH_ID));
        fkTeamId = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.FK_TEAM_ID));
        inning = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.INNING));
        totalRun = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.TOTAL_RUN));
        totalWicket = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.TOTAL_WICKET));
        oversPlayed = cursor.getString(cursor.getColumnIndexOrThrow(MatchScoreKeys.OVERS_PLAYED));
        ballsPlayed = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.BALLS_PLAYED));
        totalExtra = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.TOTAL_EXTRA));
        penaltyRun = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.PENALTY_RUN));
        revisedTarget = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.REVISED_TARGET));
        revisedOvers = cursor.getString(cursor.getColumnIndexOrThrow(MatchScoreKeys.REVISED_OVERS));
        leadBy = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.LEAD_BY));
        trailBy = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.TRAIL_BY));
        isDeclare = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.IS_DECLARE));
        isAllOut = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.IS_ALL_OUT));
        isForfeited = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.IS_FORFEITED));
        isFollowOn = cursor.getInt(cursor.getColumnIndexOrThrow(MatchScoreKeys.IS_FOLLOW_ON));
        inningStartTime = cursor.getString(cursor.getColumnIndexOrThrow(MatchScoreKeys.INNING_START_TIME));
        inningEndTime = cursor.getString(cursor.getColumnIndexOrThrow(MatchScoreKeys.INNING_END_TIME));
    }

    /** The whole row. */
    public ContentValues getContentValues() {
        // The primary key goes in as held, so these values name the row itself; the partial-update
        // methods below leave the key and the other identity columns out.
        ContentValues values = new ContentValues();
        values.put(MatchScoreKeys.PK_ID, pkMatchDetId);
        values.put(MatchScoreKeys.FK_MATCH_ID, fkMatchId);
        values.put(MatchScoreKeys.FK_TEAM_ID, fkTeamId);
        values.put(MatchScoreKeys.INNING, inning);
        values.put(MatchScoreKeys.TOTAL_RUN, totalRun);
        values.put(MatchScoreKeys.TOTAL_WICKET, totalWicket);
        values.put(MatchScoreKeys.OVERS_PLAYED, oversPlayed);
        values.put(MatchScoreKeys.BALLS_PLAYED, ballsPlayed);
        values.put(MatchScoreKeys.TOTAL_EXTRA, totalExtra);
        values.put(MatchScoreKeys.PENALTY_RUN, penaltyRun);
        values.put(MatchScoreKeys.REVISED_TARGET, revisedTarget);
        values.put(MatchScoreKeys.REVISED_OVERS, revisedOvers);
        values.put(MatchScoreKeys.LEAD_BY, leadBy);
        values.put(MatchScoreKeys.TRAIL_BY, trailBy);
        values.put(MatchScoreKeys.IS_DECLARE, isDeclare);
        values.put(MatchScoreKeys.IS_ALL_OUT, isAllOut);
        values.put(MatchScoreKeys.IS_FORFEITED, isForfeited);
        values.put(MatchScoreKeys.IS_FOLLOW_ON, isFollowOn);
        values.put(MatchScoreKeys.INNING_START_TIME, inningStartTime);
        values.put(MatchScoreKeys.INNING_END_TIME, inningEndTime);
        return values;
    }

    /** What a ball changes: runs, wickets, overs, balls, extras and the lead. */
    public ContentValues getContentValueScoreUpdate() {
        // Leaves out the key, match, team, innings, revised target, flags and times, so an update
        // with these values keeps those columns as stored.
        ContentValues values = new ContentValues();
        values.put(MatchScoreKeys.TOTAL_RUN, totalRun);
        values.put(MatchScoreKeys.TOTAL_WICKET, totalWicket);
        values.put(MatchScoreKeys.OVERS_PLAYED, oversPlayed);
        values.put(MatchScoreKeys.BALLS_PLAYED, ballsPlayed);
        values.put(MatchScoreKeys.TOTAL_EXTRA, totalExtra);
        values.put(MatchScoreKeys.PENALTY_RUN, penaltyRun);
        values.put(MatchScoreKeys.LEAD_BY, leadBy);
        values.put(MatchScoreKeys.TRAIL_BY, trailBy);
        return values;
    }

    /** A rain-revised (DLS) target and overs. */
    public ContentValues getContentValueForDL() {
        // Holds only the two revised columns, so an update with these values changes nothing else
        // in the row.
        ContentValues values = new ContentValues();
        values.put(MatchScoreKeys.REVISED_TARGET, revisedTarget);
        values.put(MatchScoreKeys.REVISED_OVERS, revisedOvers);
        return values;
    }

    /**
     * Adds runs (a ball's or a penalty) to the total. From the second innings on, the runs also
     * eat into the deficit, and past it become the lead.
     */
    public void updateTotalRun(int run, int currentInning) {
        totalRun += run;
        // The caller's current innings decides, not this row's inning field; in innings 1 only the
        // total moves.
        if (currentInning > 1) {
            // Folds the old lead and trail into one signed balance and adds the runs. With a trail
            // of 10, 4 runs give -6, so lead 0 and trail 6; then 8 more runs give 2, so lead 2 and
            // trail 0.
            int balance = leadBy - trailBy + run;
            leadBy = Math.max(balance, 0);
            trailBy = Math.max(-balance, 0);
        }
    }

    public int getPkMatchDetId() { return pkMatchDetId; }
    public void setPkMatchDetId(int pkMatchDetId) { this.pkMatchDetId = pkMatchDetId; }
    public int getFkMatchId() { return fkMatchId; }
    public void setFkMatchId(int fkMatchId) { this.fkMatchId = fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public void setFkTeamId(int fkTeamId) { this.fkTeamId = fkTeamId; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getTotalRun() { return totalRun; }
    public void setTotalRun(int totalRun) { this.totalRun = totalRun; }
    public int getTotalWicket() { return totalWicket; }
    public void setTotalWicket(int totalWicket) { this.totalWicket = totalWicket; }
    public String getOversPlayed() { return oversPlayed; }
    public void setOversPlayed(String oversPlayed) { this.oversPlayed = oversPlayed; }
    public int getBallsPlayed() { return ballsPlayed; }
    public void setBallsPlayed(int ballsPlayed) { this.ballsPlayed = ballsPlayed; }
    public int getTotalExtra() { return totalExtra; }
    public void setTotalExtra(int totalExtra) { this.totalExtra = totalExtra; }
    public int getPenaltyRun() { return penaltyRun; }
    public void setPenaltyRun(int penaltyRun) { this.penaltyRun = penaltyRun; }
    public int getRevisedTarget() { return revisedTarget; }
    public void setRevisedTarget(int revisedTarget) { this.revisedTarget = revisedTarget; }
    public String getRevisedOvers() { return revisedOvers; }
    public void setRevisedOvers(String revisedOvers) { this.revisedOvers = revisedOvers; }
    public int getLeadBy() { return leadBy; }
    public void setLeadBy(int leadBy) { this.leadBy = leadBy; }
    public int getTrailBy() { return trailBy; }
    public void setTrailBy(int trailBy) { this.trailBy = trailBy; }
    public int getIsDeclare() { return isDeclare; }
    public void setIsDeclare(int isDeclare) { this.isDeclare = isDeclare; }
    public int getIsAllOut() { return isAllOut; }
    public void setIsAllOut(int isAllOut) { this.isAllOut = isAllOut; }
    public int getIsForfeited() { return isForfeited; }
    public void setIsForfeited(int isForfeited) { this.isForfeited = isForfeited; }
    public int getIsFollowOn() { return isFollowOn; }
    public void setIsFollowOn(int isFollowOn) { this.isFollowOn = isFollowOn; }
    public String getInningStartTime() { return inningStartTime; }
    public void setInningStartTime(String inningStartTime) { this.inningStartTime = inningStartTime; }
    public String getInningEndTime() { return inningEndTime; }
    public void setInningEndTime(String inningEndTime) { this.inningEndTime = inningEndTime; }

    /** The innings row under the keys that MatchScore(JSONObject) reads (the undo snapshot keeps it so). */
    public JSONObject toJSON() {
        // Writes the same keys that MatchScore(JSONObject) reads, so MatchScore(score.toJSON())
        // restores the numbers. A null string is left out, because put with a null value removes
        // the key, and it then reads back as an empty string.
        JSONObject json = new JSONObject();
        try {
            json.put("match_det_id", pkMatchDetId);
            json.put("match_id", fkMatchId);
            json.put("team_id", fkTeamId);
            json.put("inning", inning);
            json.put("total_run", totalRun);
            json.put("total_wicket", totalWicket);
            json.put("overs_played", oversPlayed);
            json.put("balls_played", ballsPlayed);
            json.put("total_extra", totalExtra);
            json.put("penalty_run", penaltyRun);
            json.put("revised_target", revisedTarget);
            json.put("revised_overs", revisedOvers);
            json.put("lead_by", leadBy);
            json.put("trail_by", trailBy);
            json.put("is_declare", isDeclare);
            json.put("is_all_out", isAllOut);
            json.put("is_forfeited", isForfeited);
            json.put("is_follow_on", isFollowOn);
            json.put("inning_start_time", inningStartTime);
            json.put("inning_end_time", inningEndTime);
        } catch (org.json.JSONException ignored) {
        }
        // Returns the object even if a put failed partway, holding the keys written before the
        // failure.
        return json;
    }
    /** The scorer ends the over early: the overs played move on to the next whole over ("3.4" is "4"); the balls bowled stay. */
    public void updateOversForceEnd() {
        // String.valueOf turns a null overs value into "null", which has no dot, so nothing
        // changes; the split is on a literal dot.
        String[] p = String.valueOf(oversPlayed).split("\\.");
        // Only a fraction above 0 moves the count, so "3.0" and "3" stay as they are; a whole or
        // fractional part that is not a number throws NumberFormatException.
        if (p.length > 1 && !p[1].isEmpty() && Integer.parseInt(p[1]) > 0) oversPlayed = String.valueOf(Integer.parseInt(p[0]) + 1);
    }

    /** The row's overs and balls played. */
    public ContentValues getContentValueOverUpdate() {
        // Pairs with updateOversForceEnd: writing these values stores the moved overs without
        // touching runs or wickets.
        ContentValues values = new ContentValues();
        values.put(MatchScoreKeys.OVERS_PLAYED, oversPlayed);
        values.put(MatchScoreKeys.BALLS_PLAYED, ballsPlayed);
        return values;
    }
}
