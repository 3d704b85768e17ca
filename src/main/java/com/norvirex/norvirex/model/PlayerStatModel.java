package com.norvirex.norvirex.model;

import org.json.JSONObject;

/** One stat line of a player by match type: up to three figures and a note. */
public class PlayerStatModel {
    private final String matchType, firstColumn, secondColumn, thirdColumn, otherColumn;

    public PlayerStatModel(JSONObject json) {
        matchType = json.optString("match_type");
        firstColumn = json.optString("first_column");
        secondColumn = json.optString("second_column");
        thirdColumn = json.optString("third_column");
        otherColumn = json.optString("other_column");
    }

    public String getMatchType() { return matchType; }
    public String getFirstColumn() { return firstColumn; }
    public String getSecondColumn() { return secondColumn; }
    public String getThirdColumn() { return thirdColumn; }
    public String getOtherColumn() { return otherColumn; }
}
