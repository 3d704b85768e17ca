/*
 * Reads one day's close-of-play note from a JSONObject into three immutable fields.
 */
package com.norvirex.norvirex.model;

import org.json.JSONObject;

/** The close-of-play note of one day of a multi-day match. */
public class CloseOfPlayModel {
    private final int day;
    private final String matchDayDate;
    private final String note;

    /**
     * The opt calls do not throw: a missing day reads as 0, and a missing date or note as an empty
     * string.
     */
    public CloseOfPlayModel(JSONObject json) {
        day = json.optInt("day");
        matchDayDate = json.optString("match_day_date");
        note = json.optString("note");
    }

    public int getDay() {
        return day;
    }

    public String getMatchDayDate() {
        return matchDayDate;
    }

    public String getNote() {
        return note;
    }
}
