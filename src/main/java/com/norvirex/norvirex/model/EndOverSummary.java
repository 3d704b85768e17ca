package com.norvirex.norvirex.model;

/** One bowler's over as bowled so far: legal balls, runs conceded, the wide/no-ball runs among them, wickets. */
public class EndOverSummary {
    private final int over, balls, runs, extraTypeRuns, wickets;

    public EndOverSummary(int over, int balls, int runs, int extraTypeRuns, int wickets) {
        this.over = over;
        this.balls = balls;
        this.runs = runs;
        this.extraTypeRuns = extraTypeRuns;
        this.wickets = wickets;
    }

    public int getOver() { return over; }
    public int getBalls() { return balls; }
    public int getRuns() { return runs; }
    public int getExtraTypeRuns() { return extraTypeRuns; }
    public int getWickets() { return wickets; }
}
