/*
 * Holds the summary of one over bowled and maps it between a JSON object and a row, both keyed by
 * MatchOverSummaryKeys column names. The JSON constructor reads every column, including the key.
 * getContentValues writes every column but the key, so the values suit an insert of a new row or
 * an update that leaves the key alone. The accessors include pairs of names for the same field,
 * such as getInning and getInnings. There are setters for all fields except the key and extras;
 * extras has no accessor at all.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;

import org.json.JSONObject;

import app.booking.database.MatchOverSummaryKeys;

/** The summary of one over bowled (runs, wickets, extras, bowler), as stored and as the undo snapshot keeps it, by column name. */
public class MatchOverSummary {
    /**
     * There are two bowler ids: fkBowlerId fills FK_BOWLER_ID and fkBbowlerID fills
     * FK_B_BOWLER_ID; the accessors call the first one getFkAbowlerID.
     */
    private int pkMatchOverSummaryID, fkMatchId, fkTeamId, fkBowlerId, inning, over, runs, wickets, extras, fkABatsmanID, fkBBatsmanID, fkBbowlerID;
    /**
     * The batsman, bowler and summary data, the score and the run rate are kept as the text that
     * was read, with no parsing.
     */
    private String batsmanAData, batsmanBData, bowlerAData, bowlerBData, score, runRate, summaryData;

    /**
     * Leaves every number at 0 and every string null, for the setters to fill.
     */
    public MatchOverSummary() {
    }

    public MatchOverSummary(JSONObject json) {
        pkMatchOverSummaryID = json.optInt(MatchOverSummaryKeys.PK_ID);
        fkMatchId = json.optInt(MatchOverSummaryKeys.FK_MATCH_ID);
        fkTeamId = json.optInt(MatchOverSummaryKeys.FK_TEAM_ID);
        fkBowlerId = json.optInt(MatchOverSummaryKeys.FK_BOWLER_ID);
        inning = json.optInt(MatchOverSummaryKeys.INNING);
        over = json.optInt(MatchOverSummaryKeys.OVER);
        runs = json.optInt(MatchOverSummaryKeys.RUNS);
        wickets = json.optInt(MatchOverSummaryKeys.WICKETS);
        extras = json.optInt(MatchOverSummaryKeys.EXTRAS);
        fkABatsmanID = json.optInt(MatchOverSummaryKeys.FK_A_BATSMAN_ID);
        fkBBatsmanID = json.optInt(MatchOverSummaryKeys.FK_B_BATSMAN_ID);
        fkBbowlerID = json.optInt(MatchOverSummaryKeys.FK_B_BOWLER_ID);
        // optString without a fallback gives an empty string for a missing key, so these text
        // fields are never null after this constructor.
        batsmanAData = json.optString(MatchOverSummaryKeys.BATSMAN_A_DATA);
        batsmanBData = json.optString(MatchOverSummaryKeys.BATSMAN_B_DATA);
        bowlerAData = json.optString(MatchOverSummaryKeys.BOWLER_A_DATA);
        bowlerBData = json.optString(MatchOverSummaryKeys.BOWLER_B_DATA);
        score = json.optString(MatchOverSummaryKeys.SCORE);
        runRate = json.optString(MatchOverSummaryKeys.RUN_RATE);
        summaryData = json.optString(MatchOverSummaryKeys.SUMMARY_DATA);
    }

    /**
     * Strings left null through the no-argument constructor are put as null values in the row.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(MatchOverSummaryKeys.FK_MATCH_ID, fkMatchId);
        values.put(MatchOverSummaryKeys.FK_TEAM_ID, fkTeamId);
        values.put(MatchOverSummaryKeys.FK_BOWLER_ID, fkBowlerId);
        values.put(MatchOverSummaryKeys.INNING, inning);
        values.put(MatchOverSummaryKeys.OVER, over);
        values.put(MatchOverSummaryKeys.RUNS, runs);
        values.put(MatchOverSummaryKeys.WICKETS, wickets);
        values.put(MatchOverSummaryKeys.EXTRAS, extras);
        values.put(MatchOverSummaryKeys.FK_A_BATSMAN_ID, fkABatsmanID);
        values.put(MatchOverSummaryKeys.FK_B_BATSMAN_ID, fkBBatsmanID);
        values.put(MatchOverSummaryKeys.FK_B_BOWLER_ID, fkBbowlerID);
        values.put(MatchOverSummaryKeys.BATSMAN_A_DATA, batsmanAData);
        values.put(MatchOverSummaryKeys.BATSMAN_B_DATA, batsmanBData);
        values.put(MatchOverSummaryKeys.BOWLER_A_DATA, bowlerAData);
        values.put(MatchOverSummaryKeys.BOWLER_B_DATA, bowlerBData);
        values.put(MatchOverSummaryKeys.SCORE, score);
        values.put(MatchOverSummaryKeys.RUN_RATE, runRate);
        values.put(MatchOverSummaryKeys.SUMMARY_DATA, summaryData);
        return values;
    }

    public int getPkMatchOverSummaryID() { return pkMatchOverSummaryID; }
    public int getFkMatchId() { return fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public int getInning() { return inning; }
    public int getOver() { return over; }
    public void setFkMatchId(int v) { fkMatchId = v; }
    public void setFkTeamId(int v) { fkTeamId = v; }
    /**
     * getInnings and getInning read the same field, as do getOvers and getOver; setInnings and
     * setOvers are the only setters for these fields.
     */
    public int getInnings() { return inning; }
    public void setInnings(int v) { inning = v; }
    public int getOvers() { return over; }
    public void setOvers(int v) { over = v; }
    public int getRun() { return runs; }
    public void setRun(int v) { runs = v; }
    public int getWicket() { return wickets; }
    public void setWicket(int v) { wickets = v; }
    /**
     * The A bowler accessors read and write fkBowlerId, the FK_BOWLER_ID column.
     */
    public int getFkAbowlerID() { return fkBowlerId; }
    public void setFkAbowlerID(int v) { fkBowlerId = v; }
    public int getFkBbowlerID() { return fkBbowlerID; }
    public void setFkBbowlerID(int v) { fkBbowlerID = v; }
    public int getFkABatsmanID() { return fkABatsmanID; }
    public void setFkABatsmanID(int v) { fkABatsmanID = v; }
    public int getFkBBatsmanID() { return fkBBatsmanID; }
    public void setFkBBatsmanID(int v) { fkBBatsmanID = v; }
    public String getBatsmanAData() { return batsmanAData; }
    public void setBatsmanAData(String v) { batsmanAData = v; }
    public String getBatsmanBData() { return batsmanBData; }
    public void setBatsmanBData(String v) { batsmanBData = v; }
    public String getBowlerAData() { return bowlerAData; }
    public void setBowlerAData(String v) { bowlerAData = v; }
    public String getBowlerBData() { return bowlerBData; }
    public void setBowlerBData(String v) { bowlerBData = v; }
    public String getScore() { return score; }
    public void setScore(String v) { score = v; }
    public String getRunRate() { return runRate; }
    public void setRunRate(String v) { runRate = v; }
    public String getSummaryData() { return summaryData; }
    public void setSummaryData(String v) { summaryData = v; }
}
