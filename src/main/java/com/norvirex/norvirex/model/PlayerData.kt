/*
 * The signed-in player's own profile fields, filled by Gson from the player-profile answer. Each
 * property starts as an empty string or 0, so a key missing from the JSON keeps that default,
 * while an explicit JSON null sets a String property to null.
 */
package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** The signed-in player's own fields in the player-profile answer (the same keys as User). */
class PlayerData {
    @SerializedName("batting_hand") var battingHand: String? = ""
    @SerializedName("bowling_type") var bowlingStyle: String? = ""
    /**
     * The Int ids and isPrimaryLogin are non-null and stay 0 when the key is absent.
     */
    @SerializedName("pk_bowling_type_id") var bowlingTypeId: Int = 0
    @SerializedName("pk_playing_role_id") var playingRoleId: Int = 0
    @SerializedName("player_role") var playingRole: String? = ""
    @SerializedName("profile_photo") var profilePhoto: String? = ""
    @SerializedName("gender") var gender: String? = ""
    @SerializedName("is_primary_login") var isPrimaryLogin: Int = 0
    @SerializedName("dob") var dob: String? = ""
}
