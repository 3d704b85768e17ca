/*
 * Holds a match for both the server and the local scoring table. Gson and the JSONObject
 * constructor read the server's keys, the Cursor constructor reads a row of MatchColumns, and the
 * getContentValue methods write all or part of that row back. The Cursor constructor and
 * getContentValueAll cover the same 26 columns, so team names, logos, ground name, the format
 * sub-category and the innings strings never reach the table and come back null or 0 from it.
 * toJSON writes the keys the JSONObject constructor reads, and JsonParcelable carries the object
 * between screens as its Gson JSON.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

import app.booking.database.MatchColumns;

/**  A match as the server sends it and as it is scored locally: a row of MatchColumns.TABLE. */
public class Match extends JsonParcelable {
    /**
     * Parcels go through Gson rather than toJSON. They therefore use the SerializedName keys and
     * keep every non-static field, including the ones the table leaves out.
     */
    public static final Creator<Match> CREATOR = new JsonCreator<>(Match.class);
    /**
     * The match id is the table row's PK_MATCH_ID and the match_id key in both JSON forms.
     */
    @SerializedName("match_id") @Expose private int pkMatchId;
    @SerializedName("team_a_id") @Expose private int fkATeamID;
    @SerializedName("team_b_id") @Expose private int fkBTeamID;
    @SerializedName("team_a") @Expose private String teamA;
    @SerializedName("team_b") @Expose private String teamB;
    @SerializedName("team_alogo") @Expose private String teamALogo;
    @SerializedName("team_blogo") @Expose private String teamBLogo;
    @SerializedName("ground_id") @Expose private int fkGroundId;
    @SerializedName("ground_name") @Expose private String groundName;
    @SerializedName("city_id") @Expose private int fkCityId;
    @SerializedName("tournament_id") @Expose private int tournamentId;
    @SerializedName("match_type") @Expose private String matchType;
    @SerializedName("type") @Expose private int type;
    @SerializedName("ball_type") @Expose private String ballType;
    @SerializedName("overs") @Expose private String overs;
    /**
     * Holds the balls per innings, which the table stores as BALLS_PER_INNING.
     */
    @SerializedName("balls") @Expose private int balls;
    @SerializedName("overs_per_bowler") @Expose private int oversPerBowler;
    @SerializedName("overs_per_pair") @Expose private int oversPerPair;
    @SerializedName("inning") @Expose private int inning;
    /**
     * inning and currentInning are always written together, by getContentValueInning and by
     * getContentValueSuperOver.
     */
    @SerializedName("current_inning") @Expose private int currentInning;
    @SerializedName("is_super_over") @Expose private int isSuperOver;
    /**
     * The DL flag is written to the table with the revised overs by getContentValueForDL.
     */
    @SerializedName("is_dl") @Expose private int isDL;
    @SerializedName("is_vjd") @Expose private int isVJD;
    /**
     * The "" initializer is what Gson leaves when over_reduce is absent, because Gson builds
     * through the no-arg constructor. Gson keeps a sent "0" as "0", whereas the JSONObject
     * constructor maps it to "".
     */
    @SerializedName("over_reduce") @Expose private String overReduce = "";
    @SerializedName("toss_won_team_id") @Expose private int fkTossWonTeamID;
    @SerializedName("bat_first_team_id") @Expose private int fkBatFirstTeamID;
    @SerializedName("field_first_team_id") @Expose private int fkFieldFirstTeamID;
    @SerializedName("won_team_id") @Expose private int fkWonTeamID;
    @SerializedName("match_result") @Expose private String matchResult;
    @SerializedName("win_by") @Expose private String winBy;
    /**
     * Stored in the table under START_DATETIME.
     */
    @SerializedName("match_date_time") @Expose private String matchDateTime;
    @SerializedName("team_ainnings") @Expose private String teamAInnings;
    @SerializedName("team_binnings") @Expose private String teamBInnings;
    /**
     * Read from JSON only; the table neither stores nor returns it.
     */
    @SerializedName("match_sub_category_id") @Expose private int fkMatchSubCategoryMasterID;

    public Match() {
    }

    /**
     * optInt and optString give 0 and an empty string for missing keys, so after this constructor
     * no String field is null.
     */
    public Match(JSONObject json) {
        pkMatchId = json.optInt("match_id");
        fkATeamID = json.optInt("team_a_id");
        fkBTeamID = json.optInt("team_b_id");
        teamA = json.optString("team_a");
        teamB = json.optString("team_b");
        teamALogo = json.optString("team_alogo");
        teamBLogo = json.optString("team_blogo");
        fkGroundId = json.optInt("ground_id");
        groundName = json.optString("ground_name");
        fkCityId = json.optInt("city_id");
        tournamentId = json.optInt("tournament_id");
        matchType = json.optString("match_type");
        type = json.optInt("type");
        ballType = json.optString("ball_type");
        overs = json.optString("overs");
        balls = json.optInt("balls");
        oversPerBowler = json.optInt("overs_per_bowler");
        oversPerPair = json.optInt("overs_per_pair");
        fkMatchSubCategoryMasterID = json.optInt("match_sub_category_id");
        inning = json.optInt("inning");
        currentInning = json.optInt("current_inning");
        isSuperOver = json.optInt("is_super_over");
        isDL = json.optInt("is_dl");
        isVJD = json.optInt("is_vjd");
        // Maps "0" to the empty string and keeps anything else. For example, "0" gives "", "15"
        // gives "15", and a missing key gives "" from optString either way.
        overReduce = "0".equals(json.optString("over_reduce")) ? "" : json.optString("over_reduce");
        fkTossWonTeamID = json.optInt("toss_won_team_id");
        fkBatFirstTeamID = json.optInt("bat_first_team_id");
        fkFieldFirstTeamID = json.optInt("field_first_team_id");
        fkWonTeamID = json.optInt("won_team_id");
        matchResult = json.optString("match_result");
        winBy = json.optString("win_by");
        matchDateTime = json.optString("match_date_time");
        teamAInnings = json.optString("team_ainnings");
        teamBInnings = json.optString("team_binnings");
    }

    /**
     * Each getColumnIndexOrThrow throws IllegalArgumentException when its column is absent. The
     * cursor must therefore come from a query that selects every one of these columns, and it must
     * be positioned on a row.
     */
    public Match(Cursor cursor) {
        pkMatchId = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.PK_MATCH_ID));
        fkATeamID = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.TEAM_A_ID));
        fkBTeamID = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.TEAM_B_ID));
        fkGroundId = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.FK_GROUND_ID));
        fkCityId = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.CITY_ID));
        tournamentId = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.TOURNAMENT_ID));
        matchType = cursor.getString(cursor.getColumnIndexOrThrow(MatchColumns.MATCH_TYPE));
        type = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.TYPE));
        ballType = cursor.getString(cursor.getColumnIndexOrThrow(MatchColumns.BALL_TYPE));
        overs = cursor.getString(cursor.getColumnIndexOrThrow(MatchColumns.OVERS));
        balls = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.BALLS_PER_INNING));
        oversPerBowler = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.OVERS_PER_BOWLER));
        oversPerPair = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.OVERS_PER_PAIR));
        inning = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.MATCH_INNING));
        currentInning = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.CURRENT_INNING));
        isSuperOver = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.IS_SUPER_OVER));
        isDL = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.IS_DL));
        isVJD = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.IS_VJD));
        // A SQL NULL comes back from getString as null, which String.valueOf turns into "null" and
        // replace turns into "". For example, NULL gives "" and "12" gives "12". The replace
        // removes "null" anywhere in the text, not only as the whole value.
        overReduce = String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MatchColumns.OVER_REDUCE))).replace("null", "");
        fkTossWonTeamID = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.TOSS_WON_TEAM_ID));
        fkBatFirstTeamID = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.BAT_FIRST_TEAM_ID));
        fkFieldFirstTeamID = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.FIELD_FIRST_TEAM_ID));
        fkWonTeamID = cursor.getInt(cursor.getColumnIndexOrThrow(MatchColumns.WON_TEAM_ID));
        matchResult = cursor.getString(cursor.getColumnIndexOrThrow(MatchColumns.MATCH_RESULT));
        winBy = cursor.getString(cursor.getColumnIndexOrThrow(MatchColumns.WIN_BY));
        matchDateTime = cursor.getString(cursor.getColumnIndexOrThrow(MatchColumns.START_DATETIME));
    }

    /** The whole row. */
    public ContentValues getContentValueAll() {
        // Writes the same 26 columns the Cursor constructor reads, so a Match saved with this and
        // read back restores those fields and no others.
        ContentValues values = new ContentValues();
        values.put(MatchColumns.PK_MATCH_ID, pkMatchId);
        values.put(MatchColumns.TEAM_A_ID, fkATeamID);
        values.put(MatchColumns.TEAM_B_ID, fkBTeamID);
        values.put(MatchColumns.FK_GROUND_ID, fkGroundId);
        values.put(MatchColumns.CITY_ID, fkCityId);
        values.put(MatchColumns.TOURNAMENT_ID, tournamentId);
        values.put(MatchColumns.MATCH_TYPE, matchType);
        values.put(MatchColumns.TYPE, type);
        values.put(MatchColumns.BALL_TYPE, ballType);
        values.put(MatchColumns.OVERS, overs);
        values.put(MatchColumns.BALLS_PER_INNING, balls);
        values.put(MatchColumns.OVERS_PER_BOWLER, oversPerBowler);
        values.put(MatchColumns.OVERS_PER_PAIR, oversPerPair);
        values.put(MatchColumns.MATCH_INNING, inning);
        values.put(MatchColumns.CURRENT_INNING, currentInning);
        values.put(MatchColumns.IS_SUPER_OVER, isSuperOver);
        values.put(MatchColumns.IS_DL, isDL);
        values.put(MatchColumns.IS_VJD, isVJD);
        values.put(MatchColumns.OVER_REDUCE, overReduce);
        values.put(MatchColumns.TOSS_WON_TEAM_ID, fkTossWonTeamID);
        values.put(MatchColumns.BAT_FIRST_TEAM_ID, fkBatFirstTeamID);
        values.put(MatchColumns.FIELD_FIRST_TEAM_ID, fkFieldFirstTeamID);
        values.put(MatchColumns.WON_TEAM_ID, fkWonTeamID);
        values.put(MatchColumns.MATCH_RESULT, matchResult);
        values.put(MatchColumns.WIN_BY, winBy);
        values.put(MatchColumns.START_DATETIME, matchDateTime);
        return values;
    }

    public ContentValues getContentValue() {
        // Returns the same values as getContentValueAll.
        return getContentValueAll();
    }

    /** What changes when an innings starts or ends: innings, toss and batting order, result. */
    public ContentValues getContentValueInning() {
        // Carries only the innings counters, toss and batting order, and the result. Passed to
        // SQLiteDatabase.update, it changes only these columns and leaves overs, flags and ids as
        // stored.
        ContentValues values = new ContentValues();
        values.put(MatchColumns.MATCH_INNING, inning);
        values.put(MatchColumns.CURRENT_INNING, currentInning);
        values.put(MatchColumns.TOSS_WON_TEAM_ID, fkTossWonTeamID);
        values.put(MatchColumns.BAT_FIRST_TEAM_ID, fkBatFirstTeamID);
        values.put(MatchColumns.FIELD_FIRST_TEAM_ID, fkFieldFirstTeamID);
        values.put(MatchColumns.WON_TEAM_ID, fkWonTeamID);
        values.put(MatchColumns.MATCH_RESULT, matchResult);
        values.put(MatchColumns.WIN_BY, winBy);
        return values;
    }

    /** A rain-reduced (DLS) match: its flag and revised overs. */
    public ContentValues getContentValueForDL() {
        ContentValues values = new ContentValues();
        // Puts overs, balls per innings and overs per bowler in one set, so a write with it
        // replaces all three limits at once. getBallsPerBowler derives its value from
        // oversPerBowler.
        values.put(MatchColumns.OVERS, overs);
        values.put(MatchColumns.BALLS_PER_INNING, balls);
        values.put(MatchColumns.OVERS_PER_BOWLER, oversPerBowler);
        values.put(MatchColumns.IS_DL, isDL);
        values.put(MatchColumns.OVER_REDUCE, overReduce);
        return values;
    }

    /** A tie going to a super over. */
    public ContentValues getContentValueSuperOver() {
        ContentValues values = new ContentValues();
        // Holds the innings counters alongside the super-over flag, so one write moves the match
        // into the super over and sets its flag.
        values.put(MatchColumns.MATCH_INNING, inning);
        values.put(MatchColumns.CURRENT_INNING, currentInning);
        values.put(MatchColumns.IS_SUPER_OVER, isSuperOver);
        return values;
    }

    /**
     * These shorter-named getters return the same fields as the Fk-prefixed and team accessors
     * below.
     */
    public int getMatchId() { return pkMatchId; }
    public int getTeamAId() { return fkATeamID; }
    public int getTeamBId() { return fkBTeamID; }
    public int getBatFirstTeamId() { return fkBatFirstTeamID; }
    public String getTeamAName() { return teamA; }
    public String getTeamBName() { return teamB; }

    public int getPkMatchId() { return pkMatchId; }
    public void setPkMatchId(int pkMatchId) { this.pkMatchId = pkMatchId; }
    public int getFkATeamID() { return fkATeamID; }
    public void setFkATeamID(int fkATeamID) { this.fkATeamID = fkATeamID; }
    public int getFkBTeamID() { return fkBTeamID; }
    public void setFkBTeamID(int fkBTeamID) { this.fkBTeamID = fkBTeamID; }
    public String getTeamA() { return teamA; }
    public void setTeamA(String teamA) { this.teamA = teamA; }
    public String getTeamB() { return teamB; }
    public void setTeamB(String teamB) { this.teamB = teamB; }
    public String getTeamALogo() { return teamALogo; }
    public void setTeamALogo(String teamALogo) { this.teamALogo = teamALogo; }
    public String getTeamBLogo() { return teamBLogo; }
    public void setTeamBLogo(String teamBLogo) { this.teamBLogo = teamBLogo; }
    public int getFkGroundId() { return fkGroundId; }
    public void setFkGroundId(int fkGroundId) { this.fkGroundId = fkGroundId; }
    public String getGroundName() { return groundName; }
    public void setGroundName(String groundName) { this.groundName = groundName; }
    public int getFkCityId() { return fkCityId; }
    public void setFkCityId(int fkCityId) { this.fkCityId = fkCityId; }
    public int getTournamentId() { return tournamentId; }
    public void setTournamentId(int tournamentId) { this.tournamentId = tournamentId; }
    public String getMatchType() { return matchType; }
    public void setMatchType(String matchType) { this.matchType = matchType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getBallType() { return ballType; }
    public void setBallType(String ballType) { this.ballType = ballType; }
    public String getOvers() { return overs; }
    public void setOvers(String overs) { this.overs = overs; }
    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }
    /**
     * getBallsPerBowler multiplies this by 5 when matchType equals "The Hundred" ignoring case,
     * and by 6 otherwise, including a null matchType. For example, 4 overs give 20 balls in that
     * format and 24 in any other.
     */
    public int getOversPerBowler() { return oversPerBowler; }
    public void setOversPerBowler(int oversPerBowler) { this.oversPerBowler = oversPerBowler; }
    public int getOversPerPair() { return oversPerPair; }
    /** The match format (sub-category) chosen on the start-match form. */
    public int getFkMatchSubCategoryMasterID() { return fkMatchSubCategoryMasterID; }
    /**
     * fkMatchSubCategoryMasterID, read by the getter above, has no setter; only Gson, the
     * JSONObject constructor and the parcel fill it.
     */
    public void setOversPerPair(int oversPerPair) { this.oversPerPair = oversPerPair; }
    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getCurrentInning() { return currentInning; }
    public void setCurrentInning(int currentInning) { this.currentInning = currentInning; }
    public int getIsSuperOver() { return isSuperOver; }
    public void setIsSuperOver(int isSuperOver) { this.isSuperOver = isSuperOver; }
    public int getIsDL() { return isDL; }
    public void setIsDL(int isDL) { this.isDL = isDL; }
    public int getIsVJD() { return isVJD; }
    public void setIsVJD(int isVJD) { this.isVJD = isVJD; }
    /**
     * Both constructors turn "0" or a NULL column into "". Gson and setOverReduce, however, store
     * whatever they receive, so callers may see "0" as well as "".
     */
    public String getOverReduce() { return overReduce; }
    public void setOverReduce(String overReduce) { this.overReduce = overReduce; }
    public int getFkTossWonTeamID() { return fkTossWonTeamID; }
    public void setFkTossWonTeamID(int fkTossWonTeamID) { this.fkTossWonTeamID = fkTossWonTeamID; }
    public int getFkBatFirstTeamID() { return fkBatFirstTeamID; }
    public void setFkBatFirstTeamID(int fkBatFirstTeamID) { this.fkBatFirstTeamID = fkBatFirstTeamID; }
    public int getFkFieldFirstTeamID() { return fkFieldFirstTeamID; }
    public void setFkFieldFirstTeamID(int fkFieldFirstTeamID) { this.fkFieldFirstTeamID = fkFieldFirstTeamID; }
    public int getFkWonTeamID() { return fkWonTeamID; }
    public void setFkWonTeamID(int fkWonTeamID) { this.fkWonTeamID = fkWonTeamID; }
    public String getMatchResult() { return matchResult; }
    public void setMatchResult(String matchResult) { this.matchResult = matchResult; }
    public String getWinBy() { return winBy; }
    public void setWinBy(String winBy) { this.winBy = winBy; }
    public String getMatchDateTime() { return matchDateTime; }
    public void setMatchDateTime(String matchDateTime) { this.matchDateTime = matchDateTime; }
    public String getTeamAInnings() { return teamAInnings; }
    public void setTeamAInnings(String teamAInnings) { this.teamAInnings = teamAInnings; }
    public String getTeamBInnings() { return teamBInnings; }
    public void setTeamBInnings(String teamBInnings) { this.teamBInnings = teamBInnings; }

    /** The match under the keys that Match(JSONObject) reads (the undo snapshot keeps it so). */
    public JSONObject toJSON() {
        // Every key matches one that Match(JSONObject) reads, so passing this object to that
        // constructor restores each field. org.json drops a key whose value is null, and the
        // constructor then reads that key as an empty string, so null strings come back as "".
        JSONObject json = new JSONObject();
        // If a put throws JSONException, the puts after it are skipped and the object built so far
        // is returned.
        try {
            json.put("match_id", pkMatchId);
            json.put("team_a_id", fkATeamID);
            json.put("team_b_id", fkBTeamID);
            json.put("team_a", teamA);
            json.put("team_b", teamB);
            json.put("team_alogo", teamALogo);
            json.put("team_blogo", teamBLogo);
            json.put("ground_id", fkGroundId);
            json.put("ground_name", groundName);
            json.put("city_id", fkCityId);
            json.put("tournament_id", tournamentId);
            json.put("match_type", matchType);
            json.put("type", type);
            json.put("ball_type", ballType);
            json.put("overs", overs);
            json.put("balls", balls);
            json.put("overs_per_bowler", oversPerBowler);
            json.put("overs_per_pair", oversPerPair);
            json.put("match_sub_category_id", fkMatchSubCategoryMasterID);
            json.put("inning", inning);
            json.put("current_inning", currentInning);
            json.put("is_super_over", isSuperOver);
            json.put("is_dl", isDL);
            json.put("is_vjd", isVJD);
            json.put("over_reduce", overReduce);
            json.put("toss_won_team_id", fkTossWonTeamID);
            json.put("bat_first_team_id", fkBatFirstTeamID);
            json.put("field_first_team_id", fkFieldFirstTeamID);
            json.put("won_team_id", fkWonTeamID);
            json.put("match_result", matchResult);
            json.put("win_by", winBy);
            json.put("match_date_time", matchDateTime);
            json.put("team_ainnings", teamAInnings);
            json.put("team_binnings", teamBInnings);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }

    /** A bowler's ball limit: his overs limit in balls (five-ball sets in the hundred-ball format). */
    public int getBallsPerBowler() { return oversPerBowler * ("The Hundred".equalsIgnoreCase(matchType) ? 5 : 6); }
}
