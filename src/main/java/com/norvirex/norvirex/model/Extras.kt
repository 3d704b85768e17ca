/*
 * Groups the graph data Gson reads under "graph_config", "data", "team_a", "team_b" and the two
 * statement keys, and parcels it for passing between Android components. The config goes first as
 * a single value. The five lists follow in the order data, teamA, teamB, statementsTeamA,
 * statementsTeamB, and the constructor reads them back in that same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Extras() : Parcelable {


    @SerializedName("data")
    @Expose
    var data: List<ExtraGraphModel>? = ArrayList()

    @SerializedName("team_a")
    @Expose
    var teamA: List<ExtraGraphModel>? = ArrayList()

    @SerializedName("team_b")
    @Expose
    var teamB: List<ExtraGraphModel>? = ArrayList()

    @SerializedName("statements_team_a")
    @Expose
    var statementsTeamA: List<TitleValueModel>? = ArrayList()

    @SerializedName("statements_team_b")
    @Expose
    var statementsTeamB: List<TitleValueModel>? = ArrayList()

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor(parcel: Parcel) : this() {
        // The cast is to a nullable GraphConfig, so a null written here reads back as null. A Parcel
        // built from an object whose graphConfig is null can be read back.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        parcel.readList(data as List<*>, ExtraGraphModel::class.java.classLoader)
        // readList appends into the list already there. Each of these is the empty ArrayList set
        // by this() just before, so the cast to List<*> hands readList a list it can add to.
        parcel.readList(teamA as List<*>, ExtraGraphModel::class.java.classLoader)
        parcel.readList(teamB as List<*>, ExtraGraphModel::class.java.classLoader)
        parcel.readList(statementsTeamA as List<*>, TitleValueModel::class.java.classLoader)
        parcel.readList(statementsTeamB as List<*>, TitleValueModel::class.java.classLoader)
    }

    /**
     * Must stay in step with the constructor: one writeValue, then five writeList calls in the
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(graphConfig)
        parcel.writeList(data)
        parcel.writeList(teamA)
        parcel.writeList(teamB)
        parcel.writeList(statementsTeamA)
        parcel.writeList(statementsTeamB)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR becomes the static field Android uses to rebuild Extras.
     */
    companion object CREATOR : Parcelable.Creator<Extras> {
        override fun createFromParcel(parcel: Parcel): Extras {
            return Extras(parcel)
        }

        override fun newArray(size: Int): Array<Extras?> {
            return arrayOfNulls(size)
        }
    }
}
