package com.norvirex.norvirex.api.request;

/**
 * Body for the match-token checks (may the user score, delete or verify this match).
 */
public class CheckUserTokenRequest {
    private String matchId;
    private int tournamentId;

    public CheckUserTokenRequest(String matchId, int tournamentId) {
        this.matchId = matchId;
        this.tournamentId = tournamentId;
    }
}
