/*
 * Holds one delivery's run, out flag, extra, ball label, over and batter id for the highest-run
 * graphs, filled by Gson. Every Int? has a default and the class takes no constructor parameters,
 * so a missing key keeps 0 while an explicit JSON null sets null.
 */
package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** One ball of an over in the highest-run / boundaries-in-over graphs. */
class OverDataHighestRun {
    @SerializedName("run") var run: Int? = 0
    @SerializedName("is_out") var isOut: Int? = 0
    @SerializedName("extra_type_code") var extraTypeCode: String? = null
    @SerializedName("extra_run") var extraRun: Int? = 0
    @SerializedName("ball") var ball: String? = null
    @SerializedName("current_over") var currentOver: Int? = 0
    @SerializedName("sb_player_id") var sBPlayerId: Int? = 0
}
