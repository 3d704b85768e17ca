/*
 * Holds three optional FightingTotalTeamGround values that Gson fills from the JSON keys ground,
 * team_a and team_b, and carries them across a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order (ground, teamA, teamB), or each value would be read
 * into the wrong field.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GraphDataFightingTotal() : Parcelable {

    @SerializedName("ground")
    @Expose
    var ground: FightingTotalTeamGround? = null

    @SerializedName("team_a")
    @Expose
    var teamA: FightingTotalTeamGround? = null

    @SerializedName("team_b")
    @Expose
    var teamB: FightingTotalTeamGround? = null

    /**
     * writeParcelable records each value together with its class, so a null field is written as
     * null and read back as null by readParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(ground, flags)
        writeParcelable(teamA, flags)
        writeParcelable(teamB, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        ground = parcel.readParcelable(FightingTotalTeamGround::class.java.classLoader)
        teamA = parcel.readParcelable(FightingTotalTeamGround::class.java.classLoader)
        teamB = parcel.readParcelable(FightingTotalTeamGround::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<GraphDataFightingTotal> {
        override fun createFromParcel(parcel: Parcel): GraphDataFightingTotal {
            return GraphDataFightingTotal(parcel)
        }

        override fun newArray(size: Int): Array<GraphDataFightingTotal?> {
            return arrayOfNulls(size)
        }
    }
}
