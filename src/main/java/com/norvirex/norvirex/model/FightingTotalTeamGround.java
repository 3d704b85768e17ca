package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** FightingTotalTeamGround as the server sends it (Gson) and as it travels in intents. */
public class FightingTotalTeamGround extends JsonParcelable {
    public static final Creator<FightingTotalTeamGround> CREATOR = new JsonCreator<>(FightingTotalTeamGround.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("matches") @Expose private int matches;
    @SerializedName("overs") @Expose private Integer overs;
    @SerializedName("ground") @Expose private String ground;
    @SerializedName("blank_stat_text") @Expose private String blankStatText;
    @SerializedName("bat1") @Expose private String bat1;
    @SerializedName("bat2") @Expose private String bat2;

    public FightingTotalTeamGround() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getMatches() { return matches; }
    public void setMatches(int matches) { this.matches = matches; }
    public Integer getOvers() { return overs; }
    public void setOvers(Integer overs) { this.overs = overs; }
    public String getBlankStatText() { return blankStatText; }
    public void setBlankStatText(String blankStatText) { this.blankStatText = blankStatText; }
    public String getBat1() { return bat1; }
    public void setBat1(String bat1) { this.bat1 = bat1; }
    public String getBat2() { return bat2; }
    public void setBat2(String bat2) { this.bat2 = bat2; }
    public String getGround() { return ground; }
    public void setGround(String ground) { this.ground = ground; }
}
