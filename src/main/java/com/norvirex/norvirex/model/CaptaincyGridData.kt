/*
 * Carries captaincy grid data for two teams: team names, per-team suggestion lists, batsman and
 * bowler lists, and captain names, filled by Gson and passed on as a Parcelable. writeToParcel
 * writes the ten fields in a fixed order, and the parcel constructor reads them in exactly that
 * order. Any field that is added, removed or moved must change in both places, or every later
 * field is read as the wrong value.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CaptaincyGridData() : Parcelable {

    @Expose
    @SerializedName("team_a_name")
    var teamAName: String? = null

    @Expose
    @SerializedName("team_b_name")
    var teamBName: String? = null

    /**
     * The non-null empty defaults matter here. The parcel constructor runs this() first and then
     * readList appends into these same lists, so a null default would fail the cast to List<*>.
     */
    @Expose
    @SerializedName("team_a_data")
    var captaincyGridTeamAData: List<CaptaincyGridPlayerData>? = arrayListOf()

    @Expose
    @SerializedName("team_b_data")
    var captaincyGridTeamBData: List<CaptaincyGridPlayerData>? = arrayListOf()

    @Expose
    @SerializedName("team_a_batsman_data")
    var teamABatsmanData: List<PlayerDataItem>? = arrayListOf()

    @Expose
    @SerializedName("team_b_batsman_data")
    var teamBBatsmanData: List<PlayerDataItem>? = arrayListOf()

    @Expose
    @SerializedName("team_a_bowler_data")
    var teamABowlerData: List<PlayerDataItem>? = arrayListOf()

    @Expose
    @SerializedName("team_b_bowler_data")
    var teamBBowlerData: List<PlayerDataItem>? = arrayListOf()

    @Expose
    @SerializedName("captain_a_name")
    var captainAName: String? = null

    @Expose
    @SerializedName("captain_b_name")
    var captainBName: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns null when writeValue wrote null, so missing names survive the round
        // trip as null.
        teamAName = parcel.readValue(String::class.java.classLoader) as String?
        teamBName = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(captaincyGridTeamAData as List<*>, CaptaincyGridPlayerData::class.java.classLoader)
        parcel.readList(captaincyGridTeamBData as List<*>, CaptaincyGridPlayerData::class.java.classLoader)
        parcel.readList(teamABatsmanData as List<*>, PlayerDataItem::class.java.classLoader)
        parcel.readList(teamBBatsmanData as List<*>, PlayerDataItem::class.java.classLoader)
        parcel.readList(teamABowlerData as List<*>, PlayerDataItem::class.java.classLoader)
        parcel.readList(teamBBowlerData as List<*>, PlayerDataItem::class.java.classLoader)
        captainAName = parcel.readValue(String::class.java.classLoader) as String?
        captainBName = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(teamAName)
        dest.writeValue(teamBName)
        dest.writeList(captaincyGridTeamAData)
        dest.writeList(captaincyGridTeamBData)
        dest.writeList(teamABatsmanData)
        dest.writeList(teamBBatsmanData)
        dest.writeList(teamABowlerData)
        dest.writeList(teamBBowlerData)
        dest.writeValue(captainAName)
        dest.writeValue(captainBName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptaincyGridData> {
        override fun createFromParcel(parcel: Parcel): CaptaincyGridData {
            return CaptaincyGridData(parcel)
        }

        override fun newArray(size: Int): Array<CaptaincyGridData?> {
            return arrayOfNulls(size)
        }
    }
}
