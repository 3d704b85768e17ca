/*
 * Squad body with no annotations. The static Gson maps each camelCase field to snake_case, for
 * example matchId to match_id and wicketKeeperId to wicket_keeper_id. toString returns that JSON,
 * so renaming a field changes the key the server receives.
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

/** A team's playing squad for a match: player ids, captain, wicket-keeper and substitute (0 for none). */
public class AddPlayingSquadRequest {
    /**
     * Static fields are skipped by Gson, so this shared serializer never appears in the JSON it
     * produces.
     */
    private static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final int matchId;
    private final JsonArray players;
    private final int teamId;
    private final int captainId;
    private final int wicketKeeperId;
    private final int substitutePlayerId;

    /**
     * The first five arguments and the last one are all ints, so swapped captain, keeper or
     * substitute ids compile without error.
     */
    public AddPlayingSquadRequest(int matchId, JsonArray players, int teamId, int captainId, int wicketKeeperId, int substitutePlayerId) {
        this.matchId = matchId;
        this.players = players;
        this.teamId = teamId;
        this.captainId = captainId;
        this.wicketKeeperId = wicketKeeperId;
        this.substitutePlayerId = substitutePlayerId;
    }

    @Override
    public String toString() { return gson.toJson(this); }
}
