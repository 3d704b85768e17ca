package com.norvirex.norvirex.api.request;

/** The batting side of an innings that starts ("1") or is set for the next start ("0"). */
public class SetMatchStartInningRequest {
    private String matchId;
    private String teamId;
    private String inning;
    private String startInning;

    public SetMatchStartInningRequest(String matchId, String teamId, String inning, String startInning) {
        this.matchId = matchId;
        this.teamId = teamId;
        this.inning = inning;
        this.startInning = startInning;
    }
}
