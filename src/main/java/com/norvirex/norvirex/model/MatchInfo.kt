/*
 * Holds a match summary read from JSON: ids, overs and innings, both team names and ids, and
 * totals of matches won batting or bowling first. It also makes the summary a Parcelable.
 * writeToParcel writes the eleven fields in declaration order, and the Parcel constructor reads
 * them back in that same order. CREATOR is a @JvmField so that Android finds it as a static field
 * of the class. All fields are nullable, so a missing key or a null parcel value stays null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MatchInfo() : Parcelable {
    @SerializedName("match_id")
    @Expose
    var matchId: Int? = null

    @SerializedName("overs")
    @Expose
    var overs: Double? = null

    @SerializedName("inning")
    @Expose
    var inning: Int? = null

    @SerializedName("current_inning")
    @Expose
    var currentInning: Int? = null

    @SerializedName("team_a_id")
    @Expose
    var teamAId: Int? = null

    @SerializedName("team_a_name")
    @Expose
    var teamAName: String? = null

    @SerializedName("team_b_id")
    @Expose
    var teamBId: Int? = null

    @SerializedName("team_b_name")
    @Expose
    var teamBName: String? = null

    @SerializedName("total_matches")
    @Expose
    var totalMatches: Int? = null

    /**
     * Read from total_match_won_batting_first; the next field comes from
     * total_match_won_bowling_first, so the two keys must not be swapped.
     */
    @SerializedName("total_match_won_batting_first")
    @Expose
    var wonCountBatFirst: Int? = null

    @SerializedName("total_match_won_bowling_first")
    @Expose
    var wonCountBowlFirst: Int? = null

    /**
     * Each line takes the next tagged value, so the casts must follow writeToParcel: overs is
     * written as a Double and must be read as one.
     */
    constructor(parcel: Parcel) : this() {
        matchId = parcel.readValue(Int::class.java.classLoader) as Int?
        overs = parcel.readValue(Int::class.java.classLoader) as Double?
        inning = parcel.readValue(Int::class.java.classLoader) as Int?
        currentInning = parcel.readValue(Int::class.java.classLoader) as Int?
        teamAId = parcel.readValue(Int::class.java.classLoader) as Int?
        teamAName = parcel.readValue(String::class.java.classLoader) as String?
        teamBId = parcel.readValue(Int::class.java.classLoader) as Int?
        teamBName = parcel.readValue(String::class.java.classLoader) as String?
        totalMatches = parcel.readValue(Float::class.java.classLoader) as Int?
        wonCountBatFirst = parcel.readValue(Float::class.java.classLoader) as Int?
        wonCountBowlFirst = parcel.readValue(Float::class.java.classLoader) as Int?
    }

    /**
     * Writes fields in declaration order, each with a type tag that readValue uses to rebuild the
     * value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(matchId)
        parcel.writeValue(overs)
        parcel.writeValue(inning)
        parcel.writeValue(currentInning)
        parcel.writeValue(teamAId)
        parcel.writeValue(teamAName)
        parcel.writeValue(teamBId)
        parcel.writeValue(teamBName)
        parcel.writeValue(totalMatches)
        parcel.writeValue(wonCountBatFirst)
        parcel.writeValue(wonCountBowlFirst)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchInfo> = object : Parcelable.Creator<MatchInfo> {
            override fun createFromParcel(parcel: Parcel): MatchInfo {
                return MatchInfo(parcel)
            }

            override fun newArray(size: Int): Array<MatchInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
