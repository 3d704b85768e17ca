/*
 * Holds one bowler's figures for an innings and converts them between a JSON object keyed by
 * BowlingInfoKeys, a Cursor routed through that JSON constructor, and ContentValues for storage.
 * getContentValueDateUpdate supplies MODIFIED_DATE as the base map, and the per-ball and maiden
 * updates add their own columns to it. The overs string is derived from balls only when
 * updateOvers runs. It therefore has to be called after the ball count changes and before the
 * per-ball values are built.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.booking.database.BowlingInfoKeys;

/** A bowler's innings in a locally scored match; a row of BowlingInfoKeys.TABLE. */
public class PlayerBowlingInfo extends JsonParcelable {
    /**
     * The platform finds the Parcelable creator under this exact name; JsonCreator is given the
     * class to rebuild instances.
     */
    public static final Creator<PlayerBowlingInfo> CREATOR = new JsonCreator<>(PlayerBowlingInfo.class);
    /**
     * 0 marks a row with no id yet, which getContentValues uses to leave the key column out.
     */
    @SerializedName("pk_player_bowl_id") @Expose private int pkPlayerBowlId;
    @SerializedName("fk_match_id") @Expose private int fkMatchId;
    @SerializedName("fk_team_id") @Expose private int fkTeamId;
    @SerializedName("fk_player_id") @Expose private int fkPlayerId;
    @SerializedName("inning") @Expose private int inning;
    /**
     * Text in whole-overs dot remaining-balls form, kept in step with balls only by updateOvers.
     */
    @SerializedName("overs") @Expose private String overs;
    /**
     * The count that updateOvers splits into overs and balls.
     */
    @SerializedName("balls") @Expose private int balls;
    @SerializedName("maidens") @Expose private int maidens;
    @SerializedName("run") @Expose private int run;
    @SerializedName("wickets") @Expose private int wickets;
    @SerializedName("wide") @Expose private int wide;
    @SerializedName("no_ball") @Expose private int noBall;
    @SerializedName("extra_type_run_wide") @Expose private int extraTypeRunWide;
    @SerializedName("extra_type_run_no_ball") @Expose private int extraTypeRunNoBall;
    @SerializedName("extra_run") @Expose private int extraRun;
    @SerializedName("rn4s") @Expose private int rn4s;
    @SerializedName("rn6s") @Expose private int rn6s;
    @SerializedName("created_date") @Expose private String createdDate;
    @SerializedName("modified_date") @Expose private String modifiedDate;

    /**
     * Leaves every int at 0 and overs and both dates null until they are set.
     */
    public PlayerBowlingInfo() {
    }

    /**
     * Missing or non-numeric keys become 0 and missing strings become ""; overs is taken as given,
     * not recomputed from balls.
     */
    public PlayerBowlingInfo(JSONObject json) {
        pkPlayerBowlId = json.optInt(BowlingInfoKeys.PK_PLAYER_BOWL_ID);
        fkMatchId = json.optInt(BowlingInfoKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(BowlingInfoKeys.FK_TEAM_ID);
        fkPlayerId = json.optInt(BowlingInfoKeys.FK_PLAYER_ID);
        inning = json.optInt(BowlingInfoKeys.INNING);
        overs = json.optString(BowlingInfoKeys.OVERS, "");
        balls = json.optInt(BowlingInfoKeys.BALLS);
        maidens = json.optInt(BowlingInfoKeys.MAIDENS);
        run = json.optInt(BowlingInfoKeys.RUN);
        wickets = json.optInt(BowlingInfoKeys.WICKETS);
        wide = json.optInt(BowlingInfoKeys.WIDE);
        noBall = json.optInt(BowlingInfoKeys.NO_BALL);
        extraTypeRunWide = json.optInt(BowlingInfoKeys.EXTRA_TYPE_RUN_WIDE);
        extraTypeRunNoBall = json.optInt(BowlingInfoKeys.EXTRA_TYPE_RUN_NO_BALL);
        extraRun = json.optInt(BowlingInfoKeys.EXTRA_RUN);
        rn4s = json.optInt(BowlingInfoKeys.RN4S);
        rn6s = json.optInt(BowlingInfoKeys.RN6S);
        createdDate = json.optString(BowlingInfoKeys.CREATED_DATE, "");
        modifiedDate = json.optString(BowlingInfoKeys.MODIFIED_DATE, "");
    }

    /** Reads a row of BowlingInfoKeys.TABLE (its columns are the JSON keys). */
    public PlayerBowlingInfo(Cursor cursor) {
        // Delegates to the JSON constructor, so any key absent from the converted row ends up as 0
        // or "".
        this(BallStatistics.rowToJson(cursor));
    }

    /** The row to store; without the id while the row is new. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Example: with no id the map holds 18 entries, and with an id it holds 19.
        if (pkPlayerBowlId != 0) {
            values.put(BowlingInfoKeys.PK_PLAYER_BOWL_ID, pkPlayerBowlId);
        }
        values.put(BowlingInfoKeys.FK_MATCH_ID, fkMatchId);
        values.put(BowlingInfoKeys.FK_TEAM_ID, fkTeamId);
        values.put(BowlingInfoKeys.FK_PLAYER_ID, fkPlayerId);
        values.put(BowlingInfoKeys.INNING, inning);
        values.put(BowlingInfoKeys.OVERS, overs);
        values.put(BowlingInfoKeys.BALLS, balls);
        values.put(BowlingInfoKeys.MAIDENS, maidens);
        values.put(BowlingInfoKeys.RUN, run);
        values.put(BowlingInfoKeys.WICKETS, wickets);
        values.put(BowlingInfoKeys.WIDE, wide);
        values.put(BowlingInfoKeys.NO_BALL, noBall);
        values.put(BowlingInfoKeys.EXTRA_TYPE_RUN_WIDE, extraTypeRunWide);
        values.put(BowlingInfoKeys.EXTRA_TYPE_RUN_NO_BALL, extraTypeRunNoBall);
        values.put(BowlingInfoKeys.EXTRA_RUN, extraRun);
        values.put(BowlingInfoKeys.RN4S, rn4s);
        values.put(BowlingInfoKeys.RN6S, rn6s);
        values.put(BowlingInfoKeys.CREATED_DATE, createdDate);
        values.put(BowlingInfoKeys.MODIFIED_DATE, modifiedDate);
        return values;
    }

    /** Sets overs ("2.3") from the legal balls bowled. */
    public void updateOvers() {
        // Integer division gives the whole overs and the remainder gives the balls of the current
        // over: 15 balls gives 2 and 3, so "2.3"; 6 gives "1.0"; 0 gives "0.0".
        overs = (balls / 6) + "." + (balls % 6);
    }

    /** The figures that change with each ball. */
    public ContentValues getContentValueOverUpdate() {
        // Leaves out maidens, the match, team and player keys, and createdDate, so those need
        // other writes; if updateOvers was skipped, the stored overs lag behind balls.
        ContentValues values = getContentValueDateUpdate();
        values.put(BowlingInfoKeys.OVERS, overs);
        values.put(BowlingInfoKeys.BALLS, balls);
        values.put(BowlingInfoKeys.RUN, run);
        values.put(BowlingInfoKeys.WICKETS, wickets);
        values.put(BowlingInfoKeys.WIDE, wide);
        values.put(BowlingInfoKeys.NO_BALL, noBall);
        values.put(BowlingInfoKeys.EXTRA_TYPE_RUN_WIDE, extraTypeRunWide);
        values.put(BowlingInfoKeys.EXTRA_TYPE_RUN_NO_BALL, extraTypeRunNoBall);
        values.put(BowlingInfoKeys.EXTRA_RUN, extraRun);
        values.put(BowlingInfoKeys.RN4S, rn4s);
        values.put(BowlingInfoKeys.RN6S, rn6s);
        return values;
    }

    /**
     * Writes only maidens and the modified date, apart from the per-ball update.
     */
    public ContentValues getContentValuesMaidenUpdate() {
        ContentValues values = getContentValueDateUpdate();
        values.put(BowlingInfoKeys.MAIDENS, maidens);
        return values;
    }

    /**
     * Base map for both partial updates; modifiedDate goes out as currently held, or null if it
     * was never set.
     */
    public ContentValues getContentValueDateUpdate() {
        ContentValues values = new ContentValues();
        values.put(BowlingInfoKeys.MODIFIED_DATE, modifiedDate);
        return values;
    }

    /**
     * Plain accessors; setBalls does not touch overs, so pair it with updateOvers before writing.
     */
    public int getPkPlayerBowlId() { return pkPlayerBowlId; }
    public void setPkPlayerBowlId(int pkPlayerBowlId) { this.pkPlayerBowlId = pkPlayerBowlId; }
    public int getFkMatchId() { return fkMatchId; }
    public void setFkMatchId(int fkMatchId) { this.fkMatchId = fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public void setFkTeamId(int fkTeamId) { this.fkTeamId = fkTeamId; }
    public int getFkPlayerId() { return fkPlayerId; }
    public void setFkPlayerId(int fkPlayerId) { this.fkPlayerId = fkPlayerId; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }
    public int getMaidens() { return maidens; }
    public void setMaidens(int maidens) { this.maidens = maidens; }
    public int getRun() { return run; }
    public void setRun(int run) { this.run = run; }
    public int getWickets() { return wickets; }
    public void setWickets(int wickets) { this.wickets = wickets; }
    public int getWide() { return wide; }
    public void setWide(int wide) { this.wide = wide; }
    public int getNoBall() { return noBall; }
    public void setNoBall(int noBall) { this.noBall = noBall; }
    public int getExtraTypeRunWide() { return extraTypeRunWide; }
    public void setExtraTypeRunWide(int extraTypeRunWide) { this.extraTypeRunWide = extraTypeRunWide; }
    public int getExtraTypeRunNoBall() { return extraTypeRunNoBall; }
    public void setExtraTypeRunNoBall(int extraTypeRunNoBall) { this.extraTypeRunNoBall = extraTypeRunNoBall; }
    public int getExtraRun() { return extraRun; }
    public void setExtraRun(int extraRun) { this.extraRun = extraRun; }
    public int getRn4s() { return rn4s; }
    public void setRn4s(int rn4s) { this.rn4s = rn4s; }
    public int getRn6s() { return rn6s; }
    public void setRn6s(int rn6s) { this.rn6s = rn6s; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }
}
