package com.norvirex.norvirex.model;

/** The state one scoring action works on: the match, both innings rows, the players at the crease and bowling, and the ball being recorded. */
public class ScoringRuleData {
    public Match match;
    public MatchScore battingTeamMatchDetail;
    public MatchScore bowlingTeamMatchDetail;
    public Player batsmanA;
    public Player batsmanB;
    public Player bowler;
    public Player prevBowler;
    public Player newBatsman;
    public Player dismissedBatsman;
    public Player dismissAssistantPlayer1;
    public Player dismissAssistantPlayer2;
    public BallStatistics currentBall;
    public BallByBallSuperOver currentBallSuperOver;
    public Partnership partnership;
    public boolean isNotOut;
}
