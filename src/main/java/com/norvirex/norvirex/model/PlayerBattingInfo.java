/*
 * Holds one batter's innings figures and moves them between three forms. They are read from a JSON
 * object keyed by BattingInfoKeys or from a database Cursor, which goes through that same JSON
 * constructor, and written back as ContentValues. Gson maps the annotated fields to the same key
 * names. A full row comes from getContentValues, while the strike and dismissal updates write
 * narrower column sets that both carry STATUS and MODIFIED_DATE. Whether the batter is on strike
 * lives only in the status string, set through the SB and NSB constants.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.booking.database.BattingInfoKeys;

/** A batter's innings in a locally scored match: runs, balls, strike and how out; a row of BattingInfoKeys.TABLE. */
public class PlayerBattingInfo extends JsonParcelable {
    /**
     * The platform looks up the Parcelable creator by the static field name CREATOR, so the name
     * must stay as it is; JsonCreator is given this class to rebuild instances.
     */
    public static final Creator<PlayerBattingInfo> CREATOR = new JsonCreator<>(PlayerBattingInfo.class);
    /**
     * Local row id; 0 means no id has been assigned yet, which getContentValues relies on to leave
     * the key column out.
     */
    @SerializedName("pk_player_bat_id") @Expose private int pkPlayerBatId;
    @SerializedName("fk_match_id") @Expose private int fkMatchId;
    @SerializedName("fk_team_id") @Expose private int fkTeamId;
    @SerializedName("fk_player_id") @Expose private int fkPlayerId;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("position") @Expose private int position;
    @SerializedName("pair") @Expose private int pair;
    /**
     * Holds STRIKER or NON_STRIKER when set by the helpers below, "" when the JSON lacks the key,
     * and null after the no-argument constructor until something sets it.
     */
    @SerializedName("status") @Expose private String status;
    @SerializedName("run_scored") @Expose private int runScored;
    @SerializedName("ball_faced") @Expose private int ballFaced;
    @SerializedName("bonus_runs") @Expose private int bonusRuns;
    /**
     * Counts of scoring shots, one field per run value; there is no field for fives.
     */
    @SerializedName("rn0s") @Expose private int rn0s;
    @SerializedName("rn1s") @Expose private int rn1s;
    @SerializedName("rn2s") @Expose private int rn2s;
    @SerializedName("rn3s") @Expose private int rn3s;
    @SerializedName("rn4s") @Expose private int rn4s;
    @SerializedName("rn6s") @Expose private int rn6s;
    /**
     * Stored as given; nothing in this class recomputes it from runScored and ballFaced, so code
     * that changes those must set this too.
     */
    @SerializedName("sr") @Expose private float sr;
    @SerializedName("minutes_batted") @Expose private int minutesBatted;
    @SerializedName("fk_dismiss_type_id") @Expose private int fkDismissTypeId;
    @SerializedName("fk_bowler_id") @Expose private int fkBowlerId;
    @SerializedName("fk_dap1_player_id") @Expose private int fkDAP1PlayerId;
    @SerializedName("fk_dap2_player_id") @Expose private int fkDAP2PlayerId;
    @SerializedName("fk_wk_player_id") @Expose private int fkWKPlayerId;
    /**
     * Kept as an int rather than a boolean, so it travels through JSON and ContentValues as a
     * plain number.
     */
    @SerializedName("is_brilliant_catch") @Expose private int isBrilliantCatch;
    @SerializedName("out_other") @Expose private String outOther;
    @SerializedName("created_date") @Expose private String createdDate;
    @SerializedName("modified_date") @Expose private String modifiedDate;

    /**
     * Leaves every int at 0 and every String null, so getContentValues on a fresh instance puts
     * nulls for status, outOther and both dates.
     */
    public PlayerBattingInfo() {
    }

    /**
     * Any key that is missing or not numeric becomes 0 through optInt, and any missing string
     * becomes "", so a partial object still yields a complete instance.
     */
    public PlayerBattingInfo(JSONObject json) {
        pkPlayerBatId = json.optInt(BattingInfoKeys.PK_PLAYER_BAT_ID);
        fkMatchId = json.optInt(BattingInfoKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(BattingInfoKeys.FK_TEAM_ID);
        fkPlayerId = json.optInt(BattingInfoKeys.FK_PLAYER_ID);
        inning = json.optInt(BattingInfoKeys.INNING);
        position = json.optInt(BattingInfoKeys.POSITION);
        pair = json.optInt(BattingInfoKeys.PAIR);
        status = json.optString(BattingInfoKeys.STATUS, "");
        runScored = json.optInt(BattingInfoKeys.RUN_SCORED);
        ballFaced = json.optInt(BattingInfoKeys.BALL_FACED);
        bonusRuns = json.optInt(BattingInfoKeys.BONUS_RUNS);
        rn0s = json.optInt(BattingInfoKeys.RN0S);
        rn1s = json.optInt(BattingInfoKeys.RN1S);
        rn2s = json.optInt(BattingInfoKeys.RN2S);
        rn3s = json.optInt(BattingInfoKeys.RN3S);
        rn4s = json.optInt(BattingInfoKeys.RN4S);
        rn6s = json.optInt(BattingInfoKeys.RN6S);
        // optDouble yields a double, so the cast narrows it to the float field; the explicit 0
        // fallback matches the other numeric defaults.
        sr = (float) json.optDouble(BattingInfoKeys.SR, 0);
        minutesBatted = json.optInt(BattingInfoKeys.MINUTES_BATTED);
        fkDismissTypeId = json.optInt(BattingInfoKeys.FK_DISMISS_TYPE_ID);
        fkBowlerId = json.optInt(BattingInfoKeys.FK_BOWLER_ID);
        fkDAP1PlayerId = json.optInt(BattingInfoKeys.FK_DAP1_PLAYER_ID);
        fkDAP2PlayerId = json.optInt(BattingInfoKeys.FK_DAP2_PLAYER_ID);
        fkWKPlayerId = json.optInt(BattingInfoKeys.FK_WK_PLAYER_ID);
        isBrilliantCatch = json.optInt(BattingInfoKeys.IS_BRILLIANT_CATCH);
        outOther = json.optString(BattingInfoKeys.OUT_OTHER, "");
        createdDate = json.optString(BattingInfoKeys.CREATED_DATE, "");
        modifiedDate = json.optString(BattingInfoKeys.MODIFIED_DATE, "");
    }

    /** Reads a row of BattingInfoKeys.TABLE (its columns are the JSON keys). */
    public PlayerBattingInfo(Cursor cursor) {
        // Because it delegates to the JSON constructor, the same defaults apply: any key absent
        // from the converted row ends up as 0 or "".
        this(BallStatistics.rowToJson(cursor));
    }

    /** The row to store; without the id while the row is new. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Example: a fresh innings with pkPlayerBatId 0 yields 27 entries, and once an id is set
        // it yields 28.
        if (pkPlayerBatId != 0) {
            values.put(BattingInfoKeys.PK_PLAYER_BAT_ID, pkPlayerBatId);
        }
        values.put(BattingInfoKeys.FK_MATCH_ID, fkMatchId);
        values.put(BattingInfoKeys.FK_TEAM_ID, fkTeamId);
        values.put(BattingInfoKeys.FK_PLAYER_ID, fkPlayerId);
        values.put(BattingInfoKeys.INNING, inning);
        values.put(BattingInfoKeys.POSITION, position);
        values.put(BattingInfoKeys.PAIR, pair);
        // A null status, outOther or date is put as a null value rather than skipped, so the
        // column is written empty.
        values.put(BattingInfoKeys.STATUS, status);
        values.put(BattingInfoKeys.RUN_SCORED, runScored);
        values.put(BattingInfoKeys.BALL_FACED, ballFaced);
        values.put(BattingInfoKeys.BONUS_RUNS, bonusRuns);
        values.put(BattingInfoKeys.RN0S, rn0s);
        values.put(BattingInfoKeys.RN1S, rn1s);
        values.put(BattingInfoKeys.RN2S, rn2s);
        values.put(BattingInfoKeys.RN3S, rn3s);
        values.put(BattingInfoKeys.RN4S, rn4s);
        values.put(BattingInfoKeys.RN6S, rn6s);
        values.put(BattingInfoKeys.SR, sr);
        values.put(BattingInfoKeys.MINUTES_BATTED, minutesBatted);
        values.put(BattingInfoKeys.FK_DISMISS_TYPE_ID, fkDismissTypeId);
        values.put(BattingInfoKeys.FK_BOWLER_ID, fkBowlerId);
        values.put(BattingInfoKeys.FK_DAP1_PLAYER_ID, fkDAP1PlayerId);
        values.put(BattingInfoKeys.FK_DAP2_PLAYER_ID, fkDAP2PlayerId);
        values.put(BattingInfoKeys.FK_WK_PLAYER_ID, fkWKPlayerId);
        values.put(BattingInfoKeys.IS_BRILLIANT_CATCH, isBrilliantCatch);
        values.put(BattingInfoKeys.OUT_OTHER, outOther);
        values.put(BattingInfoKeys.CREATED_DATE, createdDate);
        values.put(BattingInfoKeys.MODIFIED_DATE, modifiedDate);
        return values;
    }

    /**
     * These are the only two status values the helpers recognise; any other value makes both
     * isStriker and isNonStriker return false.
     */
    public static final String STRIKER = "SB";
    public static final String NON_STRIKER = "NSB";

    /**
     * The constant is the receiver of equals, so a null status returns false instead of throwing.
     */
    public boolean isStriker() { return STRIKER.equals(status); }
    public boolean isNonStriker() { return NON_STRIKER.equals(status); }
    /**
     * Only the in-memory field changes; the row is updated only when getContentValueStrikeUpdate
     * or getContentValues is written afterwards.
     */
    public void setStriker() { status = STRIKER; }
    public void setNonStriker() { status = NON_STRIKER; }

    /** Who is on strike, after the batters cross or change ends. */
    public ContentValues getContentValueStrikeUpdate() {
        // modifiedDate goes out as currently held, so it must be set before this call for the
        // stored date to change.
        ContentValues values = new ContentValues();
        values.put(BattingInfoKeys.STATUS, status);
        values.put(BattingInfoKeys.MODIFIED_DATE, modifiedDate);
        return values;
    }

    /** How the batter got out. */
    public ContentValues getContentValueOutUpdate() {
        // Built on the strike update, so a dismissal write also stores status and modifiedDate;
        // runs, balls and shot counts are not part of it and need their own write.
        ContentValues values = getContentValueStrikeUpdate();
        values.put(BattingInfoKeys.FK_DISMISS_TYPE_ID, fkDismissTypeId);
        values.put(BattingInfoKeys.FK_BOWLER_ID, fkBowlerId);
        values.put(BattingInfoKeys.FK_DAP1_PLAYER_ID, fkDAP1PlayerId);
        values.put(BattingInfoKeys.FK_DAP2_PLAYER_ID, fkDAP2PlayerId);
        values.put(BattingInfoKeys.FK_WK_PLAYER_ID, fkWKPlayerId);
        values.put(BattingInfoKeys.IS_BRILLIANT_CATCH, isBrilliantCatch);
        values.put(BattingInfoKeys.OUT_OTHER, outOther);
        return values;
    }

    /**
     * These accessors do no checking and refresh no other field, so sr, status and modifiedDate
     * change only when set directly.
     */
    public int getPkPlayerBatId() { return pkPlayerBatId; }
    public void setPkPlayerBatId(int pkPlayerBatId) { this.pkPlayerBatId = pkPlayerBatId; }
    public int getFkMatchId() { return fkMatchId; }
    public void setFkMatchId(int fkMatchId) { this.fkMatchId = fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public void setFkTeamId(int fkTeamId) { this.fkTeamId = fkTeamId; }
    public int getFkPlayerId() { return fkPlayerId; }
    public void setFkPlayerId(int fkPlayerId) { this.fkPlayerId = fkPlayerId; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getPair() { return pair; }
    public void setPair(int pair) { this.pair = pair; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getRunScored() { return runScored; }
    public void setRunScored(int runScored) { this.runScored = runScored; }
    public int getBallFaced() { return ballFaced; }
    public void setBallFaced(int ballFaced) { this.ballFaced = ballFaced; }
    public int getBonusRuns() { return bonusRuns; }
    public void setBonusRuns(int bonusRuns) { this.bonusRuns = bonusRuns; }
    public int getRn0s() { return rn0s; }
    public void setRn0s(int rn0s) { this.rn0s = rn0s; }
    public int getRn1s() { return rn1s; }
    public void setRn1s(int rn1s) { this.rn1s = rn1s; }
    public int getRn2s() { return rn2s; }
    public void setRn2s(int rn2s) { this.rn2s = rn2s; }
    public int getRn3s() { return rn3s; }
    public void setRn3s(int rn3s) { this.rn3s = rn3s; }
    public int getRn4s() { return rn4s; }
    public void setRn4s(int rn4s) { this.rn4s = rn4s; }
    public int getRn6s() { return rn6s; }
    public void setRn6s(int rn6s) { this.rn6s = rn6s; }
    public float getSr() { return sr; }
    public void setSr(float sr) { this.sr = sr; }
    public int getMinutesBatted() { return minutesBatted; }
    public void setMinutesBatted(int minutesBatted) { this.minutesBatted = minutesBatted; }
    public int getFkDismissTypeId() { return fkDismissTypeId; }
    public void setFkDismissTypeId(int fkDismissTypeId) { this.fkDismissTypeId = fkDismissTypeId; }
    public int getFkBowlerId() { return fkBowlerId; }
    public void setFkBowlerId(int fkBowlerId) { this.fkBowlerId = fkBowlerId; }
    public int getFkDAP1PlayerId() { return fkDAP1PlayerId; }
    public void setFkDAP1PlayerId(int fkDAP1PlayerId) { this.fkDAP1PlayerId = fkDAP1PlayerId; }
    public int getFkDAP2PlayerId() { return fkDAP2PlayerId; }
    public void setFkDAP2PlayerId(int fkDAP2PlayerId) { this.fkDAP2PlayerId = fkDAP2PlayerId; }
    public int getFkWKPlayerId() { return fkWKPlayerId; }
    public void setFkWKPlayerId(int fkWKPlayerId) { this.fkWKPlayerId = fkWKPlayerId; }
    public int getIsBrilliantCatch() { return isBrilliantCatch; }
    public void setIsBrilliantCatch(int isBrilliantCatch) { this.isBrilliantCatch = isBrilliantCatch; }
    public String getOutOther() { return outOther; }
    public void setOutOther(String outOther) { this.outOther = outOther; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    /**
     * Every update map above writes this value, so setting it is how a change gets its timestamp.
     */
    public String getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }
}
