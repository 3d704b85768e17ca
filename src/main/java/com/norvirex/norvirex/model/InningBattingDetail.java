/*
 * Holds one batter's scorecard line, built only from a JSONObject and read-only afterwards. Every
 * field is read once with the opt calls, so a missing key gives 0, "" or 0.0 instead of failing.
 * The two video lists come from PlayerHighlightVideo.listOf applied to optJSONArray, which passes
 * null when the key is absent.
 */
package com.norvirex.norvirex.model;

import org.json.JSONObject;

import java.util.ArrayList;

/** One batter's line of an innings' scorecard, as the scorecard answer gives it. */
public class InningBattingDetail {
    private int plyearId;
    private String playerName;
    private String outType;
    private int totalRun;
    private int totalBall;
    private int fourRun;
    private int sixRun;
    /**
     * Read from "SR" as a double and narrowed to float, so 133.333… keeps about seven significant
     * digits; a missing value gives 0.
     */
    private float strick;
    private int minutes;
    private int bonusRuns;
    private int pair;
    private int howManyTimeOut;
    private ArrayList<PlayerHighlightVideo> highlightVideos;
    private ArrayList<PlayerHighlightVideo> wicketVideos;

    public InningBattingDetail(JSONObject json) {
        plyearId = json.optInt("player_id");
        // inning is declared at the end of the class, but Java fields are visible in the whole
        // class, so this assignment compiles regardless of the declaration order.
        inning = json.optInt("inning");
        playerName = json.optString("name");
        outType = json.optString("how_to_out");
        totalRun = json.optInt("runs");
        totalBall = json.optInt("balls");
        // Boundary counts come from the keys "4s" and "6s", which begin with digits.
        fourRun = json.optInt("4s");
        sixRun = json.optInt("6s");
        strick = (float) json.optDouble("SR", 0);
        minutes = json.optInt("minutes");
        bonusRuns = json.optInt("bonus_runs");
        // The pair field is read from the key "pair_no".
        pair = json.optInt("pair_no");
        howManyTimeOut = json.optInt("how_many_times_out");
        highlightVideos = PlayerHighlightVideo.listOf(json.optJSONArray("highlight_video"));
        wicketVideos = PlayerHighlightVideo.listOf(json.optJSONArray("wicket_video"));
    }

    public int getPlyearId() {
        return plyearId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getOutType() {
        return outType;
    }

    public int getTotalRun() {
        return totalRun;
    }

    public int getTotalBall() {
        return totalBall;
    }

    public int getFourRun() {
        return fourRun;
    }

    public int getSixRun() {
        return sixRun;
    }

    public float getStrick() {
        return strick;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getBonusRuns() {
        return bonusRuns;
    }

    public int getPair() {
        return pair;
    }

    public int getHowManyTimeOut() {
        return howManyTimeOut;
    }

    public ArrayList<PlayerHighlightVideo> getHighlightVideos() {
        return highlightVideos;
    }

    public ArrayList<PlayerHighlightVideo> getWicketVideos() {
        return wicketVideos;
    }
    /**
     * Set only in the constructor from "inning"; 0 when the key is missing.
     */
    private int inning;

    public int getInning() {
        return inning;
    }
}
