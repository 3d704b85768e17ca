/*
 * Compares two teams' toss insights under one chart config, with three lists of title–value
 * statements, one general and one for each team, all filled by Gson from the named JSON keys. The
 * model also goes through a Parcel. The three single objects are written with writeValue, which
 * tags each value with its type, and the three lists with writeList. The Parcel constructor reads
 * them back in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TossCompareModel() : Parcelable {
    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null

    @Expose
    @SerializedName("team_a")
    var teamA: TossInsights? = null


    @Expose
    @SerializedName("team_b")
    var teamB: TossInsights? = null

    /**
     * Each statements list starts as an empty ArrayList, so a model built by hand, or one whose
     * JSON lacks the key, gives an empty list instead of null.
     */
    @Expose
    @SerializedName("statements")
    var statements: List<TitleValueModel>? = ArrayList()

    @Expose
    @SerializedName("statements_team_a")
    var statementsTeamA: List<TitleValueModel>? = ArrayList()


    @Expose
    @SerializedName("statements_team_b")
    var statementsTeamB: List<TitleValueModel>? = ArrayList()

    /**
     * The readList calls append into the ArrayLists that the field initializers have already
     * created, so the lists are filled in place and never replaced. The six reads must follow the
     * write order: three values, then three lists.
     */
    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        teamA = parcel.readValue(GraphConfig::class.java.classLoader) as TossInsights?
        teamB = parcel.readValue(GraphConfig::class.java.classLoader) as TossInsights?
        statements?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        statementsTeamA?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        statementsTeamB?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
    }

    /**
     * writeValue stores a type tag before each object, so readValue can rebuild a null or a
     * Parcelable without being told its class.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeValue(teamA)
        dest.writeValue(teamB)
        dest.writeList(statements)
        dest.writeList(statementsTeamA)
        dest.writeList(statementsTeamB)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TossCompareModel> {
        override fun createFromParcel(parcel: Parcel): TossCompareModel {
            return TossCompareModel(parcel)
        }

        override fun newArray(size: Int): Array<TossCompareModel?> {
            return arrayOfNulls(size)
        }
    }
}
