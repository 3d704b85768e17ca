/*
 * Holds one team's innings of a match for lists and summaries: score, wickets, balls and overs
 * played, penalty runs, the all-out, declared and forfeited flags, and preformatted over, ball,
 * score and run-rate summaries. It is filled either field by field from an innings JSON object or
 * through Gson, whose serialized names match the keys the JSON constructor reads. It extends
 * JsonParcelable, keeps a CREATOR built by JsonCreator for this class, and is also Serializable.
 * Every field has a getter and a setter except the follow-on flag, which has only a getter.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;

/** One innings of a team in a match as lists and summaries show it (score, overs and their summaries). */
public class MatchInning extends JsonParcelable implements Serializable {
    /**
     * Built by JsonCreator from the class literal; the type argument and the class passed in must
     * stay the same class.
     */
    public static final Creator<MatchInning> CREATOR = new JsonCreator<>(MatchInning.class);
    @SerializedName("inning") @Expose private int inning;
    @SerializedName("team_id") @Expose private int teamId;
    @SerializedName("team_name") @Expose private String teamName;
    @SerializedName("team_a") @Expose private String teamA;
    @SerializedName("team_b") @Expose private String teamB;
    @SerializedName("current_inning") @Expose private int currentInning;
    @SerializedName("total_run") @Expose private int totalRun;
    @SerializedName("total_wicket") @Expose private int totalWicket;
    @SerializedName("balls_played") @Expose private int ballsPlayed;
    @SerializedName("over_played") @Expose private String overPlayed;
    @SerializedName("penalty_run") @Expose private int penaltyRun;
    /**
     * These flags are ints read with optInt, so a missing key leaves 0.
     */
    @SerializedName("is_all_out") @Expose private int isAllOut;
    @SerializedName("is_declare") @Expose private int isDeclare;
    @SerializedName("is_forfeited") @Expose private int isForfeited;
    @SerializedName("over_summary") @Expose private String overSummary;
    @SerializedName("ball_summary") @Expose private String ballSummary;
    @SerializedName("score_summary") @Expose private String scoreSummary;
    @SerializedName("run_rate_summary") @Expose private String runRateSummary;

    /**
     * Leaves every field at its Java default: 0 for numbers and null for strings.
     */
    public MatchInning() {
    }

    /**
     * Reads each field by its key; a missing key gives 0 for a number and an empty string for
     * text, unlike the null that the no-argument constructor leaves.
     */
    public MatchInning(JSONObject json) {
        inning = json.optInt("inning");
        isFollowon = json.optInt("is_followon");
        teamId = json.optInt("team_id");
        teamName = json.optString("team_name");
        teamA = json.optString("team_a");
        teamB = json.optString("team_b");
        currentInning = json.optInt("current_inning");
        totalRun = json.optInt("total_run");
        totalWicket = json.optInt("total_wicket");
        ballsPlayed = json.optInt("balls_played");
        // Overs played stays as the text the JSON gives, beside the ball count, which is read
        // separately as a number.
        overPlayed = json.optString("over_played");
        penaltyRun = json.optInt("penalty_run");
        isAllOut = json.optInt("is_all_out");
        isDeclare = json.optInt("is_declare");
        isForfeited = json.optInt("is_forfeited");
        overSummary = json.optString("over_summary");
        ballSummary = json.optString("ball_summary");
        scoreSummary = json.optString("score_summary");
        runRateSummary = json.optString("run_rate_summary");
    }

    /** An innings of the named team (the innings JSON itself does not carry the name). */
    public MatchInning(JSONObject json, String teamName) {
        // Delegates first, so the given name overwrites any team_name the JSON held.
        this(json);
        this.teamName = teamName;
    }

    public int getInning() { return inning; }
    public void setInning(int inning) { this.inning = inning; }
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public String getTeamA() { return teamA; }
    public void setTeamA(String teamA) { this.teamA = teamA; }
    public String getTeamB() { return teamB; }
    public void setTeamB(String teamB) { this.teamB = teamB; }
    public int getCurrentInning() { return currentInning; }
    public void setCurrentInning(int currentInning) { this.currentInning = currentInning; }
    public int getTotalRun() { return totalRun; }
    public void setTotalRun(int totalRun) { this.totalRun = totalRun; }
    public int getTotalWicket() { return totalWicket; }
    public void setTotalWicket(int totalWicket) { this.totalWicket = totalWicket; }
    public int getBallsPlayed() { return ballsPlayed; }
    public void setBallsPlayed(int ballsPlayed) { this.ballsPlayed = ballsPlayed; }
    public String getOverPlayed() { return overPlayed; }
    public void setOverPlayed(String overPlayed) { this.overPlayed = overPlayed; }
    public int getPenaltyRun() { return penaltyRun; }
    public void setPenaltyRun(int penaltyRun) { this.penaltyRun = penaltyRun; }
    public int getIsAllOut() { return isAllOut; }
    public void setIsAllOut(int isAllOut) { this.isAllOut = isAllOut; }
    public int getIsDeclare() { return isDeclare; }
    public void setIsDeclare(int isDeclare) { this.isDeclare = isDeclare; }
    public int getIsForfeited() { return isForfeited; }
    public void setIsForfeited(int isForfeited) { this.isForfeited = isForfeited; }
    public String getOverSummary() { return overSummary; }
    public void setOverSummary(String overSummary) { this.overSummary = overSummary; }
    public String getBallSummary() { return ballSummary; }
    public void setBallSummary(String ballSummary) { this.ballSummary = ballSummary; }
    public String getScoreSummary() { return scoreSummary; }
    public void setScoreSummary(String scoreSummary) { this.scoreSummary = scoreSummary; }
    public String getRunRateSummary() { return runRateSummary; }
    public void setRunRateSummary(String runRateSummary) { this.runRateSummary = runRateSummary; }
    private int isFollowon;

    public int getIsFollowon() {
        return isFollowon;
    }
}
