package com.norvirex.norvirex.api.request;

/** Endorse (isEndorse 1) or take back (0) a match or tournament hero of a kind (type). */
public class EndorsePlayerRequest {
    private String matchId;
    private String tournamentId;
    private String type;
    private int playerId;
    private int isEndorse;

    public EndorsePlayerRequest(String matchId, String tournamentId, String type, int playerId, int isEndorse) {
        this.matchId = matchId;
        this.tournamentId = tournamentId;
        this.type = type;
        this.playerId = playerId;
        this.isEndorse = isEndorse;
    }
}
