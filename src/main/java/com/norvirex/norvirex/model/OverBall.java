/*
 * Holds what the server reports for a single delivery: runs and extras, whether it counts in the
 * over, a dismissal, the batters, the bowler and fielders, runs saved or missed, and the
 * wagon-wheel angle, part and percentage. Gson fills the fields, and the object passes between
 * screens through its JsonParcelable base. Several runs and player-id fields are Integer and stay
 * null when their key is missing, while int fields fall back to 0. is_count_ball can be read three
 * ways: through the public field, isCountBall() and getIsCountBall().
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A ball of an over as the scorecard editor and the over commentary show it: runs, extras, wicket, players and wagon-wheel part. */
public class OverBall extends JsonParcelable {
    /**
     * The platform looks this field up by the name CREATOR when it unparcels, so the name and the
     * public static modifiers must stay.
     */
    public static final Creator<OverBall> CREATOR = new JsonCreator<>(OverBall.class);
    @SerializedName("ball") @Expose private String ball;
    /**
     * run is an Integer, not an int, so an answer without run leaves it null rather than 0. A dot
     * ball (0) and a missing value therefore differ, and unboxing it without a null check throws
     * NullPointerException.
     */
    @SerializedName("run") @Expose private Integer run;
    /**
     * extra_run and extra_type_run are ints, so both read 0 when their keys are absent or null.
     */
    @SerializedName("extra_run") @Expose private int extraRun;
    @SerializedName("extra_type_id") @Expose private int extraTypeId;
    @SerializedName("extra_type_code") @Expose private String extraTypeCode;
    @SerializedName("extra_type_run") @Expose private int extraTypeRun;
    @SerializedName("ball_type") @Expose private String ballType;
    /**
     * is_boundry is an int flag, so the answer must carry a number there. A JSON true or false
     * makes Gson fail on the whole ball.
     */
    @SerializedName("is_boundry") @Expose private int isBoundry;
    /** Public: the editors read it both as isCountBall and isCountBall(). */
    @SerializedName("is_count_ball") @Expose public int isCountBall;
    @SerializedName("dismiss_type_id") @Expose private int dismissTypeId;
    /**
     * These five player ids, from dismiss_player_id down to dc_player_id, are Integer and stay
     * null when absent. dap1_player, dap2_player, fk_rs_player_id and fk_rm_player_id below are
     * ints and read 0 instead.
     */
    @SerializedName("dismiss_player_id") @Expose private Integer dismissPlayerId;
    @SerializedName("sb_player_id") @Expose private Integer sbPlayerID;
    @SerializedName("nsb_player_id") @Expose private Integer nsbPlayerID;
    @SerializedName("bowler_player_id") @Expose private Integer bowlerPlayerID;
    @SerializedName("dc_player_id") @Expose private Integer dcPlayerId;
    @SerializedName("dap1_player") @Expose private int dap1Player;
    @SerializedName("dap2_player") @Expose private int dap2Player;
    @SerializedName("fk_rs_player_id") @Expose private int fkRSPlayerID;
    @SerializedName("saved_runs") @Expose private int savedRuns;
    @SerializedName("fk_rm_player_id") @Expose private int fkRMPlayerID;
    @SerializedName("missed_runs") @Expose private int missedRuns;
    @SerializedName("opposite_team_id") @Expose private int oppositeTeamId;
    @SerializedName("batsman_name") @Expose private String batsmanName;
    @SerializedName("batsman_b_name") @Expose private String batsmanBName;
    @SerializedName("bowler_name") @Expose private String bowlerName;
    /**
     * wagon_degrees and wagon_percentage read 0 when absent, so a 0 alone does not tell a missing
     * value from a real 0. wagon_part is an Integer and stays null instead.
     */
    @SerializedName("wagon_degrees") @Expose private int wagonDegrees;
    @SerializedName("wagon_part") @Expose private Integer wagonPart;
    @SerializedName("wagon_percentage") @Expose private int wagonPercentage;
    /**
     * is_edit is a boolean, so Gson accepts true or false here and rejects a number, the reverse
     * of the int flags above.
     */
    @SerializedName("is_edit") @Expose private boolean isEdit;

    public OverBall() {
    }

    /** 1 when the ball counts in the over. */
    public int isCountBall() { return isCountBall; }

    public String getBall() { return ball; }
    public void setBall(String ball) { this.ball = ball; }
    /**
     * Returns the boxed value as stored, null included, so callers test for null before doing
     * arithmetic with it.
     */
    public Integer getRun() { return run; }
    public void setRun(Integer run) { this.run = run; }
    public int getExtraRun() { return extraRun; }
    public void setExtraRun(int extraRun) { this.extraRun = extraRun; }
    public int getExtraTypeId() { return extraTypeId; }
    public void setExtraTypeId(int extraTypeId) { this.extraTypeId = extraTypeId; }
    public String getExtraTypeCode() { return extraTypeCode; }
    public void setExtraTypeCode(String extraTypeCode) { this.extraTypeCode = extraTypeCode; }
    public int getExtraTypeRun() { return extraTypeRun; }
    public void setExtraTypeRun(int extraTypeRun) { this.extraTypeRun = extraTypeRun; }
    public String getBallType() { return ballType; }
    public void setBallType(String ballType) { this.ballType = ballType; }
    public int getIsBoundry() { return isBoundry; }
    public void setIsBoundry(int isBoundry) { this.isBoundry = isBoundry; }
    /**
     * Reads the same field as isCountBall() and the public field. setIsCountBall changes what all
     * three give.
     */
    public int getIsCountBall() { return isCountBall; }
    public void setIsCountBall(int isCountBall) { this.isCountBall = isCountBall; }
    public int getDismissTypeId() { return dismissTypeId; }
    public void setDismissTypeId(int dismissTypeId) { this.dismissTypeId = dismissTypeId; }
    public Integer getDismissPlayerId() { return dismissPlayerId; }
    public void setDismissPlayerId(Integer dismissPlayerId) { this.dismissPlayerId = dismissPlayerId; }
    public Integer getSbPlayerID() { return sbPlayerID; }
    public void setSbPlayerID(Integer sbPlayerID) { this.sbPlayerID = sbPlayerID; }
    public Integer getNsbPlayerID() { return nsbPlayerID; }
    public void setNsbPlayerID(Integer nsbPlayerID) { this.nsbPlayerID = nsbPlayerID; }
    public Integer getBowlerPlayerID() { return bowlerPlayerID; }
    public void setBowlerPlayerID(Integer bowlerPlayerID) { this.bowlerPlayerID = bowlerPlayerID; }
    public Integer getDcPlayerId() { return dcPlayerId; }
    public void setDcPlayerId(Integer dcPlayerId) { this.dcPlayerId = dcPlayerId; }
    public int getDap1Player() { return dap1Player; }
    public void setDap1Player(int dap1Player) { this.dap1Player = dap1Player; }
    public int getDap2Player() { return dap2Player; }
    public void setDap2Player(int dap2Player) { this.dap2Player = dap2Player; }
    public int getFkRSPlayerID() { return fkRSPlayerID; }
    public void setFkRSPlayerID(int fkRSPlayerID) { this.fkRSPlayerID = fkRSPlayerID; }
    public int getSavedRuns() { return savedRuns; }
    public void setSavedRuns(int savedRuns) { this.savedRuns = savedRuns; }
    public int getFkRMPlayerID() { return fkRMPlayerID; }
    public void setFkRMPlayerID(int fkRMPlayerID) { this.fkRMPlayerID = fkRMPlayerID; }
    public int getMissedRuns() { return missedRuns; }
    public void setMissedRuns(int missedRuns) { this.missedRuns = missedRuns; }
    public int getOppositeTeamId() { return oppositeTeamId; }
    public void setOppositeTeamId(int oppositeTeamId) { this.oppositeTeamId = oppositeTeamId; }
    public String getBatsmanName() { return batsmanName; }
    public void setBatsmanName(String batsmanName) { this.batsmanName = batsmanName; }
    public String getBatsmanBName() { return batsmanBName; }
    public void setBatsmanBName(String batsmanBName) { this.batsmanBName = batsmanBName; }
    public String getBowlerName() { return bowlerName; }
    public void setBowlerName(String bowlerName) { this.bowlerName = bowlerName; }
    public int getWagonDegrees() { return wagonDegrees; }
    public void setWagonDegrees(int wagonDegrees) { this.wagonDegrees = wagonDegrees; }
    public Integer getWagonPart() { return wagonPart; }
    public void setWagonPart(Integer wagonPart) { this.wagonPart = wagonPart; }
    public int getWagonPercentage() { return wagonPercentage; }
    public void setWagonPercentage(int wagonPercentage) { this.wagonPercentage = wagonPercentage; }
    /**
     * The setter is named setEdit, to match isEdit() under the JavaBeans naming for boolean
     * properties.
     */
    public boolean isEdit() { return isEdit; }
    public void setEdit(boolean isEdit) { this.isEdit = isEdit; }
    /**
     * match_ball_id and team_id sit among the accessors but are mapped by Gson like the fields at
     * the top, and both read 0 when absent.
     */
    @SerializedName("match_ball_id") @Expose private int matchBallId;
    public int getMatchBallId() { return matchBallId; }
    public void setMatchBallId(int matchBallId) { this.matchBallId = matchBallId; }
    @SerializedName("team_id") @Expose private int teamId;
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
}
