package com.norvirex.norvirex.api.request;

/** Marks a tournament as favourite (isFavourite 1) or not (0). */
public class SetTournametAsFavoriteRequest {
    private int tournamentId;
    private int isFavourite;

    public SetTournametAsFavoriteRequest(int tournamentId, int isFavourite) {
        this.tournamentId = tournamentId;
        this.isFavourite = isFavourite;
    }

    public int getTournamentId() { return tournamentId; }

    public int getIsFavourite() { return isFavourite; }
}
