/*
 * Carries a player's batting, bowling and fielding figures exactly as the server sends them, every
 * value a String, so formatting and any number parsing are left to the code that displays them.
 * Gson fills the fields through their serialized keys, and the getter and setter pairs are the
 * only other access to them.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  A player's batting, bowling or fielding figures as the profile shows them. */
public class ScoreInfo extends JsonParcelable {
    /**
     * CREATOR is built from this class through JsonCreator, as in the other JsonParcelable models
     * here.
     */
    public static final Creator<ScoreInfo> CREATOR = new JsonCreator<>(ScoreInfo.class);
    @SerializedName("innings") @Expose private String innings;
    @SerializedName("match_title") @Expose private String matchTitle;
    @SerializedName("team_name") @Expose private String teamName;
    /**
     * Batting figures; strike rate and average stay strings, so a value such as "-" or "" passes
     * through unchanged instead of failing a number parse.
     */
    @SerializedName("bat_run") @Expose private String batRun;
    @SerializedName("bat_four") @Expose private String batFour;
    @SerializedName("bat_six") @Expose private String batSix;
    @SerializedName("strike_rate") @Expose private String strikeRate;
    @SerializedName("bat_avg") @Expose private String batAvg;
    @SerializedName("bat_high_score") @Expose private String batHighScore;
    @SerializedName("only_runs") @Expose private String onlyRuns;
    /**
     * Bowling figures, also kept as the strings sent.
     */
    @SerializedName("bowl_over") @Expose private String bowlOver;
    @SerializedName("bowl_run") @Expose private String bowlRun;
    @SerializedName("bowl_wicket") @Expose private String bowlWicket;
    @SerializedName("bowl_eco") @Expose private String bowlEco;
    @SerializedName("maiden_overs") @Expose private String maidenOvers;
    /**
     * This key string and "cathches" below must match the server's spelling exactly; renaming the
     * Java field is harmless, but editing the key string silently breaks the binding and leaves
     * the field null.
     */
    @SerializedName("bowl_heighest_wicket") @Expose private String bowlHeighestWicket;
    @SerializedName("only_wickets") @Expose private String onlyWickets;
    /**
     * Fielding figures.
     */
    @SerializedName("cathches") @Expose private String cathches;
    @SerializedName("brilliant_catches") @Expose private String brilliantCatches;
    @SerializedName("run_outs") @Expose private String runOuts;
    @SerializedName("stumpings") @Expose private String stumpings;
    @SerializedName("run_saved") @Expose private String runSaved;

    /**
     * Lets code create an empty instance and fill it through the setters.
     */
    public ScoreInfo() {
    }

    public String getInnings() { return innings; }
    public void setInnings(String innings) { this.innings = innings; }
    public String getMatchTitle() { return matchTitle; }
    public void setMatchTitle(String matchTitle) { this.matchTitle = matchTitle; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public String getBatRun() { return batRun; }
    public void setBatRun(String batRun) { this.batRun = batRun; }
    public String getBatFour() { return batFour; }
    public void setBatFour(String batFour) { this.batFour = batFour; }
    public String getBatSix() { return batSix; }
    public void setBatSix(String batSix) { this.batSix = batSix; }
    public String getStrikeRate() { return strikeRate; }
    public void setStrikeRate(String strikeRate) { this.strikeRate = strikeRate; }
    public String getBatAvg() { return batAvg; }
    public void setBatAvg(String batAvg) { this.batAvg = batAvg; }
    public String getBatHighScore() { return batHighScore; }
    public void setBatHighScore(String batHighScore) { this.batHighScore = batHighScore; }
    public String getOnlyRuns() { return onlyRuns; }
    public void setOnlyRuns(String onlyRuns) { this.onlyRuns = onlyRuns; }
    public String getBowlOver() { return bowlOver; }
    public void setBowlOver(String bowlOver) { this.bowlOver = bowlOver; }
    public String getBowlRun() { return bowlRun; }
    public void setBowlRun(String bowlRun) { this.bowlRun = bowlRun; }
    public String getBowlWicket() { return bowlWicket; }
    public void setBowlWicket(String bowlWicket) { this.bowlWicket = bowlWicket; }
    public String getBowlEco() { return bowlEco; }
    public void setBowlEco(String bowlEco) { this.bowlEco = bowlEco; }
    public String getMaidenOvers() { return maidenOvers; }
    public void setMaidenOvers(String maidenOvers) { this.maidenOvers = maidenOvers; }
    public String getBowlHeighestWicket() { return bowlHeighestWicket; }
    public void setBowlHeighestWicket(String bowlHeighestWicket) { this.bowlHeighestWicket = bowlHeighestWicket; }
    public String getOnlyWickets() { return onlyWickets; }
    public void setOnlyWickets(String onlyWickets) { this.onlyWickets = onlyWickets; }
    public String getCathches() { return cathches; }
    public void setCathches(String cathches) { this.cathches = cathches; }
    public String getBrilliantCatches() { return brilliantCatches; }
    public void setBrilliantCatches(String brilliantCatches) { this.brilliantCatches = brilliantCatches; }
    public String getRunOuts() { return runOuts; }
    public void setRunOuts(String runOuts) { this.runOuts = runOuts; }
    public String getStumpings() { return stumpings; }
    public void setStumpings(String stumpings) { this.stumpings = stumpings; }
    public String getRunSaved() { return runSaved; }
    public void setRunSaved(String runSaved) { this.runSaved = runSaved; }
}
