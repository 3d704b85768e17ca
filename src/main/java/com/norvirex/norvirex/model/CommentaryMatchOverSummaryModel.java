package com.norvirex.norvirex.model;

import org.json.JSONObject;

/** The end-of-over row of the commentary feed: the over, its runs and wickets, and the batting side's score after it. */
public class CommentaryMatchOverSummaryModel {
    private final String over;
    private final int run;
    private final int wicket;
    private final String teamName;
    private final String score;

    public CommentaryMatchOverSummaryModel(JSONObject json) {
        over = json.optString("over");
        run = json.optInt("run");
        wicket = json.optInt("wicket");
        teamName = json.optString("team_name");
        score = json.optString("score");
    }

    public String getOver() { return over; }
    public int getRun() { return run; }
    public int getWicket() { return wicket; }
    public String getTeamName() { return teamName; }
    public String getScore() { return score; }
}
