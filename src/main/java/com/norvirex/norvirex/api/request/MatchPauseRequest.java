package com.norvirex.norvirex.api.request;

/** Body of set_pause_inning: a match event (stumps, rain, delay, ...) with its remark. */
public class MatchPauseRequest {
    private final String matchId;
    private final String event;
    private final String remark;

    public MatchPauseRequest(String matchId, String event, String remark) {
        this.matchId = matchId;
        this.event = event;
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "MatchPauseRequest{matchId=" + matchId + ", event=" + event + ", remark=" + remark + "}";
    }
}
