/*
 * Gson body naming a match's three award winners by player-id strings under the SerializedName
 * keys. toString gives a readable one-line summary rather than JSON; ids 10, 4, 7 and 9 print as
 * "match 10, hero 4, batter 7, bowler 9".
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Change the hero (player of the match, best batter, best bowler) of a match. */
public class UpdateNorviRexRequest {
    @SerializedName("match_id") private final String matchId;
    @SerializedName("player_of_the_match") private final String playerOfTheMatch;
    @SerializedName("best_batsman") private final String bestBatsman;
    @SerializedName("best_bowler") private final String bestBowler;

    public UpdateNorviRexRequest(String matchId, String playerOfTheMatch, String bestBatsman, String bestBowler) {
        this.matchId = matchId;
        this.playerOfTheMatch = playerOfTheMatch;
        this.bestBatsman = bestBatsman;
        this.bestBowler = bestBowler;
    }

    @Override
    public String toString() {
        // A null field is printed as the word "null".
        return "match " + matchId + ", hero " + playerOfTheMatch + ", batter " + bestBatsman + ", bowler " + bestBowler;
    }
}
