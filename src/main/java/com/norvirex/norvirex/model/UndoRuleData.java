package com.norvirex.norvirex.model;

/** What an undo of the last ball restores: the match, both innings rows, the players, and the ball before and after it. */
public class UndoRuleData {
    public Match match;
    public MatchScore battingTeamMatchDetail;
    public MatchScore bowlingTeamMatchDetail;
    public Player playerA;
    public Player playerB;
    public Player bowler;
    public Player previousBowler;
    public String previousBall;
    public String currentBall;
    public String previousBallSuperOver;
    public String currentBallSuperOver;
    public BallStatistics ballStatistics;
    public BallByBallSuperOver ballStatisticsSuperOver;

    public UndoRuleData() {
    }

    /** The innings as it stands before a ball: the match, both sides' scores, the two batters and the bowler. */
    public UndoRuleData(Match match, MatchScore batting, MatchScore bowling, Player playerA, Player playerB, Player bowler) {
        this.match = match;
        battingTeamMatchDetail = batting;
        bowlingTeamMatchDetail = bowling;
        this.playerA = playerA;
        this.playerB = playerB;
        this.bowler = bowler;
    }
}
