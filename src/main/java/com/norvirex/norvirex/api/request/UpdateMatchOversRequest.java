/*
 * Carries a match id with its new overs and balls, all kept as strings.
 */
package com.norvirex.norvirex.api.request;

public class UpdateMatchOversRequest {
    private String matchId;
    private String overs;
    private String balls;


    public UpdateMatchOversRequest(String matchId, String overs, String balls) {
        this.matchId = matchId;
        this.overs = overs;
        this.balls = balls;
    }
}
