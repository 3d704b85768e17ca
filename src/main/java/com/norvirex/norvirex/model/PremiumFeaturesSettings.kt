/*
 * Holds eight integer settings for premium features, mapped from JSON keys by Gson and carried as
 * a Parcelable. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order, one boxed value per field, and CREATOR rebuilds instances from that stream.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field starts at 0, but that default counts only for keys that are absent; a value assigned
 * as null stays null and is not replaced by 0.
 */
class PremiumFeaturesSettings() : Parcelable {

    @SerializedName("player_with_this_badge_leaderboard")
    @Expose
    var playerWithThisBadgeLeaderboard: Int? = 0

    @SerializedName("boundary_tracker")
    @Expose
    var boundaryTracker: Int? = 0

    @SerializedName("analysis_match_scorecard")
    @Expose
    var analysisMatchScorecard: Int? = 0

    @SerializedName("scorecard_insights")
    @Expose
    var scorecardInsights: Int? = 0

    @SerializedName("save_player_filter")
    @Expose
    var savePlayerFilter: Int? = 0

    @SerializedName("blocker_follower")
    @Expose
    var blockerFollower: Int? = 0

    @SerializedName("popular_action")
    @Expose
    var popularAction: Int? = 0

    @SerializedName("career_level_wagon_wheel")
    @Expose
    var careerLevelWagonWheel: Int? = 0

    /**
     * Reads one tagged value per field in writeToParcel's order, so each field gets back exactly
     * what was written, including null. For example, with boundaryTracker null and
     * analysisMatchScorecard 1, slot two holds a null tag and slot three holds 1, and reading
     * returns null and 1 rather than the 0 defaults.
     */
    constructor(`in`: Parcel) : this() {
        playerWithThisBadgeLeaderboard = `in`.readValue(Int::class.java.classLoader) as Int?
        boundaryTracker = `in`.readValue(Int::class.java.classLoader) as Int?
        analysisMatchScorecard = `in`.readValue(Int::class.java.classLoader) as Int?
        scorecardInsights = `in`.readValue(Int::class.java.classLoader) as Int?
        savePlayerFilter = `in`.readValue(Int::class.java.classLoader) as Int?
        blockerFollower = `in`.readValue(Int::class.java.classLoader) as Int?
        popularAction = `in`.readValue(Int::class.java.classLoader) as Int?
        careerLevelWagonWheel = `in`.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * writeValue stores a type tag before each Int, and that tag lets readValue in the constructor
     * bring back a boxed Int or null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(playerWithThisBadgeLeaderboard)
        dest.writeValue(boundaryTracker)
        dest.writeValue(analysisMatchScorecard)
        dest.writeValue(scorecardInsights)
        dest.writeValue(savePlayerFilter)
        dest.writeValue(blockerFollower)
        dest.writeValue(popularAction)
        dest.writeValue(careerLevelWagonWheel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PremiumFeaturesSettings> {
        override fun createFromParcel(parcel: Parcel): PremiumFeaturesSettings {
            return PremiumFeaturesSettings(parcel)
        }

        override fun newArray(size: Int): Array<PremiumFeaturesSettings?> {
            return arrayOfNulls(size)
        }
    }
}
