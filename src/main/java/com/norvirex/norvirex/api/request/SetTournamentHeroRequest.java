/*
 * Names the best player, bowler and batsman ids for a tournament. isRemove and removeKey are
 * passed along with them unchanged, and the constructor sets all six once.
 */
package com.norvirex.norvirex.api.request;

public class SetTournamentHeroRequest {
    private int bestPlayerTournamentId;
    private int bestBowlerId;
    private int bestBatsmanId;
    private int tournamentId;
    private int isRemove;
    private String removeKey;


    public SetTournamentHeroRequest(int bestPlayerTournamentId, int bestBowlerId, int bestBatsmanId, int tournamentId, int isRemove, String removeKey) {
        this.bestPlayerTournamentId = bestPlayerTournamentId;
        this.bestBowlerId = bestBowlerId;
        this.bestBatsmanId = bestBatsmanId;
        this.tournamentId = tournamentId;
        this.isRemove = isRemove;
        this.removeKey = removeKey;
    }
}
