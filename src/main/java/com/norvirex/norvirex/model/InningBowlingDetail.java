/*
 * Holds one bowler's figures for an innings. It is filled either from a JSONObject through the
 * JSON constructor, or through the no-arg constructor followed by setters. The JSON constructor
 * maps keys such as "0s" and "economy_rate" onto fields, and org.json's opt calls turn missing
 * keys into 0 or an empty name. Wides and no-balls can also arrive as text, which setWd and setNb
 * pass through count into the same int fields the JSON constructor fills.
 */
package com.norvirex.norvirex.model;

import org.json.JSONObject;

import java.util.ArrayList;

/** One bowler's figures of an innings (also a fall-of-wicket row: name, score, wicket, over). */
public class InningBowlingDetail {
    private int plyearId;
    private String playerName;
    /**
     * Overs and balls stay as text. The no-arg constructor leaves the "0" initializers, and the
     * JSON constructor passes the same "0" as its fallback for a missing key.
     */
    private String totalOver = "0";
    private String totalBalls = "0";
    private int maiden;
    private int dotBalls;
    private int totalRun;
    private int totalWkt;
    private float economy;
    private int nb;
    private int wd;
    private int bonusRuns;
    /**
     * The extra-run counts are set only through setters; the JSON constructor leaves them 0.
     */
    private int extraRun;
    private int extraTypeRunWide;
    private int extraTypeRunNoBall;
    /**
     * Both lists start empty, so an object built with the no-arg constructor has no null lists.
     * The JSON constructor replaces them with what PlayerHighlightVideo.listOf returns.
     */
    private ArrayList<PlayerHighlightVideo> highlightVideos = new ArrayList<>();
    private ArrayList<PlayerHighlightVideo> wicketVideos = new ArrayList<>();

    public InningBowlingDetail() {
    }

    public InningBowlingDetail(JSONObject json) {
        plyearId = json.optInt("player_id");
        // The inning field is declared near the end of the class, but it has no initializer, so
        // its position there does not undo this assignment.
        inning = json.optInt("inning");
        playerName = json.optString("name");
        totalOver = json.optString("overs", "0");
        totalBalls = json.optString("balls", "0");
        maiden = json.optInt("maidens");
        dotBalls = json.optInt("0s");
        totalRun = json.optInt("runs");
        totalWkt = json.optInt("wickets");
        // A missing or non-numeric economy_rate gives the fallback 0, which is then narrowed from
        // double to float.
        economy = (float) json.optDouble("economy_rate", 0);
        nb = json.optInt("noball");
        wd = json.optInt("wide");
        bonusRuns = json.optInt("bonus_runs");
        highlightVideos = PlayerHighlightVideo.listOf(json.optJSONArray("highlight_video"));
        wicketVideos = PlayerHighlightVideo.listOf(json.optJSONArray("wicket_video"));
    }

    public int getPlyearId() {
        return plyearId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getTotalOver() {
        return totalOver;
    }

    public void setTotalOver(String totalOver) {
        this.totalOver = totalOver;
    }

    public String getTotalBalls() {
        return totalBalls;
    }

    public void setTotalBalls(String totalBalls) {
        this.totalBalls = totalBalls;
    }

    public int getMaiden() {
        return maiden;
    }

    public int getDotBalls() {
        return dotBalls;
    }

    public int getTotalRun() {
        return totalRun;
    }

    public void setTotalRun(int totalRun) {
        this.totalRun = totalRun;
    }

    public int getTotalWkt() {
        return totalWkt;
    }

    public void setTotalWkt(int totalWkt) {
        this.totalWkt = totalWkt;
    }

    public float getEconomy() {
        return economy;
    }

    public int getNb() {
        return nb;
    }

    public int getWd() {
        return wd;
    }

    public int getBonusRuns() {
        return bonusRuns;
    }

    public ArrayList<PlayerHighlightVideo> getHighlightVideos() {
        return highlightVideos;
    }

    public ArrayList<PlayerHighlightVideo> getWicketVideos() {
        return wicketVideos;
    }

    public void setPlyearId(int plyearId) {
        this.plyearId = plyearId;
    }

    public void setMaiden(int maiden) {
        this.maiden = maiden;
    }

    public void setEconomy(float economy) {
        this.economy = economy;
    }

    /** Wides and no-balls come as text in the bowling detail answer; anything not a number counts 0. */
    public void setWd(String wd) {
        this.wd = count(wd);
    }

    public void setNb(String nb) {
        this.nb = count(nb);
    }

    public int getExtraRun() {
        return extraRun;
    }

    public void setExtraRun(int extraRun) {
        this.extraRun = extraRun;
    }

    public void setExtraTypeRunWide(int extraTypeRunWide) {
        this.extraTypeRunWide = extraTypeRunWide;
    }

    public void setExtraTypeRunNoBall(int extraTypeRunNoBall) {
        this.extraTypeRunNoBall = extraTypeRunNoBall;
    }

    /**
     * Trims, then parses: " 3 " gives 3. "3.0" and "" throw NumberFormatException, and a null text
     * throws NullPointerException on trim; both are caught as RuntimeException and give 0.
     */
    private static int count(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
    private int inning;

    /**
     * Only the JSON constructor sets the inning, so objects built through the no-arg constructor
     * report 0.
     */
    public int getInning() {
        return inning;
    }
}
