package com.norvirex.norvirex.api.request

import com.google.gson.annotations.SerializedName

/** Body for registering a player to a team by a national, school or association id (or a mobile number as the id). */
data class CreatePlayerViaNationalIdRequestKt(
    @SerializedName("unique_id") val uniqueId: String,
    @SerializedName("name") val name: String,
    @SerializedName("source_id") val sourceId: Int,
    @SerializedName("is_school_id") val isSchoolId: Int,
    @SerializedName("is_national_id") val isNationalId: Int,
    @SerializedName("team_id") val teamId: Int,
    @SerializedName("is_mobile") val isMobile: Int,
    @SerializedName("is_association_id") val isAssociationId: Int,
)
