package com.norvirex.norvirex.api.request;

/** A pause in play (drinks, rain, end of day...) with the scorer's remark. */
public class MatchPauseRequest {
    private String matchId;
    private String event;
    private String remark;

    public MatchPauseRequest(String matchId, String event, String remark) {
        this.matchId = matchId;
        this.event = event;
        this.remark = remark;
    }
}
