/*
 * Body for editing a player's registration made by a national, school, association or mobile id.
 * userRegistrationId points at the registration being changed and playerId at the player.
 * registrationId carries the id text itself, and four int flags say which kind of id it is.
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** A team player's registration edited by id: the id text, the name and which kind of id it is (one flag set). */
public class UpdatePlayerViaNationalIdRequest {
    @SerializedName("user_registration_id") private final int userRegistrationId;
    @SerializedName("player_id") private final int playerId;
    @SerializedName("registration_id") private final String registrationId;
    @SerializedName("name") private final String name;
    @SerializedName("request_type") private final String requestType;
    @SerializedName("school_id") private final int schoolId;
    @SerializedName("national_id") private final int nationalId;
    @SerializedName("team_id") private final int teamId;
    @SerializedName("mobile_id") private final int mobileId;
    @SerializedName("association_id") private final int associationId;

    /**
     * There are ten positional arguments, eight of them ints, so the compiler cannot catch swapped
     * ids or flags. teamId sits between nationalId and mobileId, not next to the other ids.
     */
    public UpdatePlayerViaNationalIdRequest(int userRegistrationId, int playerId, String registrationId, String name, String requestType,
                                            int schoolId, int nationalId, int teamId, int mobileId, int associationId) {
        this.userRegistrationId = userRegistrationId;
        this.playerId = playerId;
        this.registrationId = registrationId;
        this.name = name;
        this.requestType = requestType;
        this.schoolId = schoolId;
        this.nationalId = nationalId;
        this.teamId = teamId;
        this.mobileId = mobileId;
        this.associationId = associationId;
    }
}
