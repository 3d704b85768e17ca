/*
 * Groups the data for one statistics view: an optional graph configuration and seven lists of
 * TitleValueModel entries, read by Gson from the annotated JSON keys and passed around as a
 * Parcelable. The Parcel constructor first runs the primary constructor, so every list starts as a
 * fresh empty ArrayList. It then fills each list in place with readList, in the same order
 * writeToParcel wrote them.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Statistics() : Parcelable {

    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null

    @Expose
    @SerializedName("player_a")
    var playerA: List<TitleValueModel>? = arrayListOf()

    @Expose
    @SerializedName("player_b")
    var playerB: List<TitleValueModel>? = arrayListOf()

    @Expose
    @SerializedName("team_a")
    var teamA: List<TitleValueModel>? = arrayListOf()

    @Expose
    @SerializedName("team_b")
    var teamB: List<TitleValueModel>? = arrayListOf()

    @Expose
    @SerializedName("statements")
    var statements: List<TitleValueModel>? = arrayListOf()

    @Expose
    @SerializedName("faceoff_data")
    var faceOffData: List<TitleValueModel>? = arrayListOf()

    @Expose
    @SerializedName("graph_data")
    var graphData: List<TitleValueModel>? = arrayListOf()

    /**
     * readList appends to the list it is given, which works only because each property still holds
     * its new empty ArrayList at this point. For the same reason, the ?.let never skips a read
     * here.
     */
    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        playerA?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        playerB?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        teamA?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        teamB?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        statements?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        faceOffData?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        graphData?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(graphConfig)
        // A null list is written as a negative count, which readList reads as no elements. After a
        // round trip, a null list therefore comes back as an empty one.
        parcel.writeList(playerA)
        parcel.writeList(playerB)
        parcel.writeList(teamA)
        parcel.writeList(teamB)
        parcel.writeList(statements)
        parcel.writeList(faceOffData)
        parcel.writeList(graphData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Statistics> {
        override fun createFromParcel(parcel: Parcel): Statistics {
            return Statistics(parcel)
        }

        override fun newArray(size: Int): Array<Statistics?> {
            return arrayOfNulls(size)
        }
    }
}
