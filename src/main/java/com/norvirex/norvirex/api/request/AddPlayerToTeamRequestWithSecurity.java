package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Adds one protected player to a team with the player's pin (encoded), mobile number and one-time code. */
public class AddPlayerToTeamRequestWithSecurity {
    @SerializedName("player_id") private final String playerId;
    @SerializedName("team_id") private final String teamId;
    @SerializedName("pin") private final String pin;
    @SerializedName("country_code") private final String countryCode;
    @SerializedName("mobile") private final String mobile;
    @SerializedName("otp") private final String otp;

    public AddPlayerToTeamRequestWithSecurity(String playerId, String teamId, String pin, String countryCode, String mobile, String otp) {
        this.playerId = playerId;
        this.teamId = teamId;
        this.pin = pin;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.otp = otp;
    }
}
