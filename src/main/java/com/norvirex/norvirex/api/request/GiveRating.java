/*
 * Holds a rating with its type, the ecosystem and reference ids, the match id and a comment. The
 * constructor fixes all six values, and toString prints them.
 */
package com.norvirex.norvirex.api.request;

public class GiveRating {

    private float rating;
    private int ecoSystemId;
    private int referenceId;
    private int matchId;
    private String type;
    private String comment;

    /**
     * rating is a float, so toString shows a decimal part; for example, 4 prints as 4.0.
     */
    public GiveRating(float rating, String type, int ecoSystemId, int referenceId, String comment, int matchId) {
        this.rating = rating;
        this.ecoSystemId = ecoSystemId;
        this.referenceId = referenceId;
        this.matchId = matchId;
        this.type = type;
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "GiveRating{" +
                "rating=" + rating +
                ", ecoSystemId=" + ecoSystemId +
                ", referenceId=" + referenceId +
                ", matchId=" + matchId +
                ", type='" + type + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }
}
