package com.norvirex.norvirex.model;

import org.json.JSONObject;

/** An award a player won: its title, the match or tournament it was won in, and when. */
public class AwardModel {
    private final String title, name, date;

    public AwardModel(JSONObject json) {
        title = json.optString("award_title");
        name = json.optString("name");
        date = json.optString("date");
    }

    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getDate() { return date; }
}
