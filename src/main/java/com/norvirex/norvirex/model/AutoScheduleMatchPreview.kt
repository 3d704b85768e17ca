/*
 * Maps one previewed match from an auto-schedule JSON response through Gson, with each field bound
 * by @SerializedName to its snake_case key; the class only holds data.
 */
package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

class AutoScheduleMatchPreview {
    @SerializedName("city_id")
    var cityId: Int? = 0

    @SerializedName("city_name")
    var cityName: String? = ""

    @SerializedName("ground_id")
    var groundId: Int? = 0

    @SerializedName("ground_name")
    var groundName: String? = ""

    /**
     * Unlike the other ids, the group id is held as a String.
     */
    @SerializedName("group_id")
    var groupId: String? = ""

    @SerializedName("group_name")
    var groupName: String? = ""

    @SerializedName("match_no")
    var matchNo: Int? = 0

    @SerializedName("match_start_time")
    var matchStartTime: String? = ""

    @SerializedName("round_id")
    var roundId: Int? = 0

    @SerializedName("team_a_id")
    var teamAId: Int? = 0

    @SerializedName("team_a_name")
    var teamAName: String? = ""

    @SerializedName("team_b_id")
    var teamBId: Int? = 0

    @SerializedName("team_b_name")
    var teamBName: String? = ""
}
