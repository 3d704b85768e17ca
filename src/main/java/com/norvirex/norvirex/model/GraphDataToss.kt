/*
 * Holds optional TeamToss values for two teams, which Gson fills from the team_a and team_b keys.
 * It copies them through a Parcel in the fixed order teamA then teamB, and the Parcel constructor
 * reads them back in that same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GraphDataToss() : Parcelable {

    @SerializedName("team_a")
    @Expose
    var teamA: TeamToss? = null

    @SerializedName("team_b")
    @Expose
    var teamB: TeamToss? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(teamA, flags)
        writeParcelable(teamB, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        teamA = parcel.readParcelable(TeamToss::class.java.classLoader)
        teamB = parcel.readParcelable(TeamToss::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<GraphDataToss> {
        override fun createFromParcel(parcel: Parcel): GraphDataToss {
            return GraphDataToss(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * building typed arrays.
         */
        override fun newArray(size: Int): Array<GraphDataToss?> {
            return arrayOfNulls(size)
        }
    }
}
