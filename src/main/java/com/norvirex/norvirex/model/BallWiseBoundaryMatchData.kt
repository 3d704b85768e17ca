/*
 * Holds two teams' ids, names, stat rows and squads, plus two per-player performance lists, filled
 * by Gson from the snake_case keys and passed between Android components as a Parcelable.
 * writeToParcel emits the ten fields in a fixed sequence, and the Parcel constructor reads them
 * back in that same sequence, so the two must be changed together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson builds the object through the no-argument constructor, so a key missing from the JSON
 * leaves its default of -1, an empty string or an empty list.
 */
class BallWiseBoundaryMatchData() : Parcelable {
    @SerializedName("team_a_id")
    @Expose
    var teamAId: Int? = -1

    @SerializedName("team_a_name")
    @Expose
    var teamAName: String? = ""

    @SerializedName("team_a_data")
    @Expose
    var teamAData: MutableList<TitleValueModel>? = mutableListOf()

    @SerializedName("team_a_squad")
    @Expose
    var teamASquad: MutableList<PlayerDataItem>? = mutableListOf()

    @SerializedName("team_b_id")
    @Expose
    var teamBId: Int? = -1

    @SerializedName("team_b_name")
    @Expose
    var teamBName: String? = ""

    @SerializedName("team_b_data")
    @Expose
    var teamBData: MutableList<TitleValueModel>? = mutableListOf()

    @SerializedName("team_b_squad")
    @Expose
    var teamBSquad: MutableList<PlayerDataItem>? = mutableListOf()

    @SerializedName("player_a_data")
    @Expose
    var playerAData: MutableList<PerformanceAgainstBowlingTypeData>? = mutableListOf()

    @SerializedName("player_b_data")
    @Expose
    var playerBData: MutableList<PerformanceAgainstBowlingTypeData>? = mutableListOf()

    /**
     * readList appends to an existing list, so these reads fill the empty lists the field
     * initializers created before this body runs; the order is id, name, data and squad for team
     * A, the same for team B, then the two player lists.
     */
    constructor(parcel: Parcel) : this() {
        // The nullable casts let a null id or name survive a round trip.
        teamAId = parcel.readValue(Int::class.java.classLoader) as Int?
        teamAName = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(teamAData as List<*>, TitleValueModel::class.java.classLoader)
        parcel.readList(teamASquad as List<*>, PlayerDataItem::class.java.classLoader)
        teamBId = parcel.readValue(Int::class.java.classLoader) as Int?
        teamBName = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(teamBData as List<*>, TitleValueModel::class.java.classLoader)
        parcel.readList(teamBSquad as List<*>, PlayerDataItem::class.java.classLoader)
        parcel.readList(playerAData as List<*>, PlayerDataItem::class.java.classLoader)
        parcel.readList(playerBData as List<*>, PlayerDataItem::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(teamAId)
        dest.writeValue(teamAName)
        dest.writeList(teamAData)
        dest.writeList(teamASquad)
        dest.writeValue(teamBId)
        dest.writeValue(teamBName)
        dest.writeList(teamBData)
        dest.writeList(teamBSquad)
        dest.writeList(playerAData)
        dest.writeList(playerBData)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as a static CREATOR field, which is
     * where Android looks for it when rebuilding an instance.
     */
    companion object CREATOR : Parcelable.Creator<BallWiseBoundaryMatchData> {
        override fun createFromParcel(parcel: Parcel): BallWiseBoundaryMatchData {
            return BallWiseBoundaryMatchData(parcel)
        }

        override fun newArray(size: Int): Array<BallWiseBoundaryMatchData?> {
            return arrayOfNulls(size)
        }
    }

}
