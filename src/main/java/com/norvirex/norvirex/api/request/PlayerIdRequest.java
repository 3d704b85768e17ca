package com.norvirex.norvirex.api.request;

/** One player's id, sent to follow or unfollow that player; as a query value it reads as the id. */
public class PlayerIdRequest {
    private final String playerId;

    public PlayerIdRequest(String playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return playerId;
    }
}
