/*
 * Carries the two team ids and the tournament id for a check made before a match is created, and
 * toString prints all three for logging.
 */
package com.norvirex.norvirex.api.request;

public class CheckUserCreateMatchRequest {
    private int tournamentId;
    private int teamAId;
    private int teamBId;

    /**
     * The arguments come in the order teamA, teamB, tournament, unlike the field order.
     */
    public CheckUserCreateMatchRequest(int teamAId, int teamBId, int tournamentId) {
        this.teamAId = teamAId;
        this.teamBId = teamBId;
        this.tournamentId = tournamentId;
    }

    @Override
    public String toString() {
        return "CheckUserCreateMatchRequest{" +
                "teamAId=" + teamAId +
                ", teamBId=" + teamBId +
                ", tournamentId=" + tournamentId +
                '}';
    }


}
