/*
 * Body with public, mutable fields and no annotations, so the JSON keys are whatever the
 * serializer derives from the field names.
 */
package com.norvirex.norvirex.api.request;

/** Follow (isFavourite 1) or unfollow (0) a tournament. */
public class SetTournametAsFavoriteRequest {
    public int tournamentId;
    public int isFavourite;

    public SetTournametAsFavoriteRequest(int tournamentId, int isFavourite) {
        this.tournamentId = tournamentId;
        this.isFavourite = isFavourite;
    }
}
