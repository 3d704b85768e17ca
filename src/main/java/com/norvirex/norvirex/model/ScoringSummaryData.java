package com.norvirex.norvirex.model;

/** Where a super over stands: the batting side's runs and wickets against the other side's (its target). */
public class ScoringSummaryData {
    private final int battingTeamId, bowlingTeamId, totalRun, targetRun, battingTeamWickets, bowlingTeamWickets;

    public ScoringSummaryData(int battingTeamId, int bowlingTeamId, int totalRun, int targetRun, int battingTeamWickets, int bowlingTeamWickets) {
        this.battingTeamId = battingTeamId;
        this.bowlingTeamId = bowlingTeamId;
        this.totalRun = totalRun;
        this.targetRun = targetRun;
        this.battingTeamWickets = battingTeamWickets;
        this.bowlingTeamWickets = bowlingTeamWickets;
    }

    public int getBattingTeamId() { return battingTeamId; }
    public int getBowlingTeamId() { return bowlingTeamId; }
    public int getTotalRun() { return totalRun; }
    public int getTargetRun() { return targetRun; }
    public int getBattingTeamWickets() { return battingTeamWickets; }
    public int getBowlingTeamWickets() { return bowlingTeamWickets; }
}
