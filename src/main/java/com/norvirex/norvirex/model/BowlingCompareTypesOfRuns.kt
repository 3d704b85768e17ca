/*
 * Holds the types-of-runs comparison data: summary statements overall and per team, a graph
 * config, and graph series for the combined, per-player and per-team views. Gson fills it from the
 * serialized JSON keys, and it passes between Android components as a Parcelable. writeToParcel
 * writes the six object fields first with writeValue, then the three statement lists with
 * writeList. The Parcel constructor reads them back in that same order, so the two must always
 * change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BowlingCompareTypesOfRuns() : Parcelable {
    @SerializedName("statements")
    @Expose
    var statements: List<TitleValueModel>? = mutableListOf()
    @SerializedName("statements_team_a")
    @Expose
    var statementsTeamA: List<TitleValueModel>? = mutableListOf()
    @SerializedName("statements_team_b")
    @Expose
    var statementsTeamB: List<TitleValueModel>? = mutableListOf()
    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null
    @SerializedName("graph_data")
    @Expose
    var graphData: TypesOfRunsGraphData? = null
    @SerializedName("player_a")
    @Expose
    var playerA: TypesOfRunsGraphData? = null
    @SerializedName("player_b")
    @Expose
    var playerB: TypesOfRunsGraphData? = null
    @SerializedName("team_a")
    @Expose
    var teamA: TypesOfRunsGraphData? = null
    @SerializedName("team_b")
    @Expose
    var teamB: TypesOfRunsGraphData? = null

    /**
     * Delegates to this() first, so the statement lists already exist as empty lists before
     * readList appends the parceled items into them.
     */
    constructor(parcel: Parcel) : this() {
        // Reads in the exact order writeToParcel writes. readValue returns null for a field that
        // was written as null, which is why each cast is to a nullable type.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        graphData = parcel.readValue(TypesOfRunsGraphData::class.java.classLoader) as TypesOfRunsGraphData?
        playerA = parcel.readValue(TypesOfRunsGraphData::class.java.classLoader) as TypesOfRunsGraphData?
        playerB = parcel.readValue(TypesOfRunsGraphData::class.java.classLoader) as TypesOfRunsGraphData?
        teamA = parcel.readValue(TypesOfRunsGraphData::class.java.classLoader) as TypesOfRunsGraphData?
        teamB = parcel.readValue(TypesOfRunsGraphData::class.java.classLoader) as TypesOfRunsGraphData?
        statements?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        statementsTeamA?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        statementsTeamB?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(graphConfig)
        parcel.writeValue(graphData)
        parcel.writeValue(playerA)
        parcel.writeValue(playerB)
        parcel.writeValue(teamA)
        parcel.writeValue(teamB)
        // The lists follow the six values on the wire, matching the order in which the Parcel
        // constructor reads them.
        parcel.writeList(statements)
        parcel.writeList(statementsTeamA)
        parcel.writeList(statementsTeamB)
    }

    /**
     * Returns 0 because no special objects, such as file descriptors, are flattened into the
     * parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BowlingCompareTypesOfRuns> {
        override fun createFromParcel(parcel: Parcel): BowlingCompareTypesOfRuns {
            return BowlingCompareTypesOfRuns(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<BowlingCompareTypesOfRuns?> {
            return arrayOfNulls(size)
        }
    }

}
