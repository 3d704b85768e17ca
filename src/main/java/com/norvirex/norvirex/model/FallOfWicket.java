/*
 * Represents a fall-of-wicket record that moves between three forms: server JSON read by Gson or
 * by the JSONObject constructor, a row of the local FallOfWicketKeys table read from a Cursor, and
 * ContentValues written back to that table. The Cursor path turns the row into JSON and reuses the
 * JSONObject constructor, so both read the same FallOfWicketKeys names. The class also travels
 * between screens through its base class's parcel support.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.booking.database.FallOfWicketKeys;

/** The fall of a wicket: the team's score and over when the batter got out; a row of FallOfWicketKeys.TABLE. */
public class FallOfWicket extends JsonParcelable {
    /**
     * Parcelable unmarshalling finds this field by its name CREATOR, so keep it public and static.
     */
    public static final Creator<FallOfWicket> CREATOR = new JsonCreator<>(FallOfWicket.class);
    /**
     * 0 stands for a record with no id yet; getContentValues relies on that.
     */
    @SerializedName("pk_fall_wicket_id") @Expose private int pkFallWicketId;
    @SerializedName("fk_match_id") @Expose private int fkMatchId;
    @SerializedName("fk_team_id") @Expose private int fkTeamId;
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("wicket") @Expose private int wicket;
    @SerializedName("run") @Expose private int run;
    @SerializedName("overs") @Expose private String overs;
    @SerializedName("fk_dismiss_player_id") @Expose private int fkDismissPlayerId;
    @SerializedName("fk_dismiss_type_id") @Expose private int fkDismissTypeId;
    @SerializedName("created_date") @Expose private String createdDate;
    @SerializedName("modified_date") @Expose private String modifiedDate;

    /**
     * Gson uses this no-argument constructor; it leaves the strings null, unlike the JSONObject
     * constructor.
     */
    public FallOfWicket() {
    }

    /**
     * Missing numeric keys read as 0 and missing strings as an empty string, so an object built
     * here starts with no null strings.
     */
    public FallOfWicket(JSONObject json) {
        pkFallWicketId = json.optInt(FallOfWicketKeys.PK_FALL_WICKET_ID);
        fkMatchId = json.optInt(FallOfWicketKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(FallOfWicketKeys.FK_TEAM_ID);
        inning = json.optInt(FallOfWicketKeys.INNING);
        wicket = json.optInt(FallOfWicketKeys.WICKET);
        run = json.optInt(FallOfWicketKeys.RUN);
        overs = json.optString(FallOfWicketKeys.OVERS, "");
        fkDismissPlayerId = json.optInt(FallOfWicketKeys.FK_DISMISS_PLAYER_ID);
        fkDismissTypeId = json.optInt(FallOfWicketKeys.FK_DISMISS_TYPE_ID);
        createdDate = json.optString(FallOfWicketKeys.CREATED_DATE, "");
        modifiedDate = json.optString(FallOfWicketKeys.MODIFIED_DATE, "");
    }

    /** Reads a row of FallOfWicketKeys.TABLE (its columns are the JSON keys). */
    public FallOfWicket(Cursor cursor) {
        // Any new column must be read in the JSONObject constructor and written in
        // getContentValues, or it is lost on the way in or out.
        this(BallStatistics.rowToJson(cursor));
    }

    /** The row to store; without the id while the row is new. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // With pkFallWicketId 0 the values hold the ten other columns; with an id of 7 they hold
        // eleven, the id included.
        if (pkFallWicketId != 0) {
            values.put(FallOfWicketKeys.PK_FALL_WICKET_ID, pkFallWicketId);
        }
        values.put(FallOfWicketKeys.FK_MATCH_ID, fkMatchId);
        values.put(FallOfWicketKeys.FK_TEAM_ID, fkTeamId);
        values.put(FallOfWicketKeys.INNING, inning);
        values.put(FallOfWicketKeys.WICKET, wicket);
        values.put(FallOfWicketKeys.RUN, run);
        // overs and the dates are put as they are, so a null string left by Gson or a setter goes
        // in as a null value.
        values.put(FallOfWicketKeys.OVERS, overs);
        values.put(FallOfWicketKeys.FK_DISMISS_PLAYER_ID, fkDismissPlayerId);
        values.put(FallOfWicketKeys.FK_DISMISS_TYPE_ID, fkDismissTypeId);
        values.put(FallOfWicketKeys.CREATED_DATE, createdDate);
        values.put(FallOfWicketKeys.MODIFIED_DATE, modifiedDate);
        return values;
    }


    /**
     * Plain accessors; setting the id to a nonzero value makes getContentValues include it.
     */
    public int getPkFallWicketId() { return pkFallWicketId; }
    public void setPkFallWicketId(int pkFallWicketId) { this.pkFallWicketId = pkFallWicketId; }
    public int getFkMatchId() { return fkMatchId; }
    public void setFkMatchId(int fkMatchId) { this.fkMatchId = fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public void setFkTeamId(int fkTeamId) { this.fkTeamId = fkTeamId; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getWicket() { return wicket; }
    public void setWicket(int wicket) { this.wicket = wicket; }
    public int getRun() { return run; }
    public void setRun(int run) { this.run = run; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    public int getFkDismissPlayerId() { return fkDismissPlayerId; }
    public void setFkDismissPlayerId(int fkDismissPlayerId) { this.fkDismissPlayerId = fkDismissPlayerId; }
    public int getFkDismissTypeId() { return fkDismissTypeId; }
    public void setFkDismissTypeId(int fkDismissTypeId) { this.fkDismissTypeId = fkDismissTypeId; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }
}
