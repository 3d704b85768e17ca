package com.norvirex.norvirex.model;

import org.json.JSONObject;

/** A note on a match (HTML text) from a team's scorer or for one day of play; the info tab titles and joins them. */
public class MatchNotesModel {
    private int teamId;
    private int day;
    private String matchNote;
    private String matchNoteTitle;

    public MatchNotesModel(JSONObject json) {
        teamId = json.optInt("team_id");
        day = json.optInt("day");
        matchNote = json.optString("note");
        matchNoteTitle = json.optString("title");
    }

    public int getTeamId() {
        return teamId;
    }

    public int getDay() {
        return day;
    }

    public String getMatchNote() {
        return matchNote;
    }

    public void setMatchNote(String matchNote) {
        this.matchNote = matchNote;
    }

    public String getMatchNoteTitle() {
        return matchNoteTitle;
    }

    public void setMatchNoteTitle(String matchNoteTitle) {
        this.matchNoteTitle = matchNoteTitle;
    }
}
