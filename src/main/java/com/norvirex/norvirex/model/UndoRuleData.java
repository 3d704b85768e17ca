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
}
