package com.norvirex.norvirex.model;

/** Where a super over or a chase stands: the batting side's runs and wickets against the other side's (its target), the runs still needed and the balls. */
public class ScoringSummaryData {
    private final int battingTeamId, bowlingTeamId, totalRun, targetRun, battingTeamWickets, bowlingTeamWickets;
    private int requiredRun, balls, ballsOf100Balls;
    private String scotAt = "";

    /** A chase: runs needed, balls left (of five-ball sets too) and the other side's score at this over ("" if unknown). */
    public ScoringSummaryData(int totalRun, int targetRun, int balls, int ballsOf100Balls, String scotAt) {
        this(0, 0, totalRun, targetRun, 0, 0);
        this.requiredRun = targetRun - totalRun;
        this.balls = balls;
        this.ballsOf100Balls = ballsOf100Balls;
        this.scotAt = scotAt;
    }

    public ScoringSummaryData(int battingTeamId, int bowlingTeamId, int totalRun, int targetRun, int battingTeamWickets, int bowlingTeamWickets) {
        this.battingTeamId = battingTeamId;
        this.bowlingTeamId = bowlingTeamId;
        this.totalRun = totalRun;
        this.targetRun = targetRun;
        this.battingTeamWickets = battingTeamWickets;
        this.bowlingTeamWickets = bowlingTeamWickets;
        this.requiredRun = targetRun + 1 - totalRun;
    }

    public int getBattingTeamId() { return battingTeamId; }
    public int getBowlingTeamId() { return bowlingTeamId; }
    public int getTotalRun() { return totalRun; }
    public int getTargetRun() { return targetRun; }
    public int getBattingTeamWickets() { return battingTeamWickets; }
    public int getBowlingTeamWickets() { return bowlingTeamWickets; }
    public int getRequiredRun() { return requiredRun; }
    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }
    public int getBallsOf100Balls() { return ballsOf100Balls; }
    public String getScotAt() { return scotAt; }
}
