package com.norvirex.norvirex.api.request;

/** Body of set_match_end: the match's new status (Resulted, Abandoned, ...), its description and the winner. */
public class SetMatchEndRequest {
    private final String matchId;
    private final String status;
    private final String description;
    private final String winTeamId;

    public SetMatchEndRequest(String matchId, String status, String description, String winTeamId) {
        this.matchId = matchId;
        this.status = status;
        this.description = description;
        this.winTeamId = winTeamId;
    }
}
