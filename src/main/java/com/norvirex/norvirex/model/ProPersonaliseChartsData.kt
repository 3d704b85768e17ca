/*
 * Holds the chart and insight sections of a personalised statistics response, filled from JSON by
 * Gson through the @SerializedName keys and carried between Android components as a Parcelable.
 * Gson writes the fields by reflection, and the Parcel constructor rebuilds an instance from
 * whatever writeToParcel wrote. Single objects travel with writeValue/readValue and lists with
 * writeList/readList, so the two methods must list the fields in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProPersonaliseChartsData() : Parcelable {
    @SerializedName("graph_config")
    @Expose
    var insightsGraphConfigKt: GraphConfig? = null

    /**
     * The private setter blocks outside assignment, but Gson sets the backing field by reflection,
     * so decoding still fills it.
     */
    @SerializedName("statements")
    @Expose
    var statements: List<TitleValueModel>? = null
        private set

    @SerializedName("out_type_graph_data_filter")
    @Expose
    var outTypeGraphData: List<OutTypeGraph>? = null
        private set

    @SerializedName("out_between_graph_data_filter")
    @Expose
    var outBetweenGraphData: List<OutBetweenGraph>? = null
        private set

    @SerializedName("player_type_of_wicket_graph_data")
    @Expose
    var playerTypeOfWicketGraphData: PlayerTypeOfWicketGraph? = null

    @SerializedName("extras_graph_data")
    @Expose
    var extrasGraphData: ExtrasGraphData? = null

    @SerializedName("toss_insights")
    @Expose
    var tossInsights: TossInsights? = null

    @SerializedName("team_runs_given_graph")
    @Expose
    var teamRunsGivenGraph: List<TeamRunsGivenGraph>? = null

    @SerializedName("quick_insights")
    @Expose
    var quickInsights: List<String>? = null

    @SerializedName("batsmen_insights")
    @Expose
    var batsmenInsights: List<String>? = null

    @SerializedName("bowlers_insights")
    @Expose
    var bowlersInsights: List<String>? = null

    @SerializedName("win_ratio_insights")
    @Expose
    var winRatioInsights: MatchInfo? = null

    @SerializedName("avg_score_graph")
    @Expose
    var avgScoreData: ScoreOnGroundData? = null

    constructor(parcel: Parcel) : this() {
        // Each read must match the write at the same position in writeToParcel; readValue uses the
        // type tag written with the value, so a null written here comes back as null.
        insightsGraphConfigKt = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        statements = ArrayList<TitleValueModel>().also { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        outTypeGraphData = ArrayList<OutTypeGraph>().also { parcel.readList(it, OutTypeGraph::class.java.classLoader) }
        outBetweenGraphData = ArrayList<OutBetweenGraph>().also { parcel.readList(it, OutBetweenGraph::class.java.classLoader) }
        playerTypeOfWicketGraphData = parcel.readValue(PlayerTypeOfWicketGraph::class.java.classLoader) as PlayerTypeOfWicketGraph?
        extrasGraphData = parcel.readValue(ExtrasGraphData::class.java.classLoader) as ExtrasGraphData?
        tossInsights = parcel.readValue(TossInsights::class.java.classLoader) as TossInsights?
        teamRunsGivenGraph = ArrayList<TeamRunsGivenGraph>().also { parcel.readList(it, TeamRunsGivenGraph::class.java.classLoader) }
        // The three insight lists hold plain strings, which readList restores without needing the
        // class loader.
        quickInsights = ArrayList<String>().also { parcel.readList(it, String::class.java.classLoader) }
        batsmenInsights = ArrayList<String>().also { parcel.readList(it, String::class.java.classLoader) }
        bowlersInsights = ArrayList<String>().also { parcel.readList(it, String::class.java.classLoader) }
        winRatioInsights = parcel.readValue(MatchInfo::class.java.classLoader) as MatchInfo?
        avgScoreData = parcel.readValue(ScoreOnGroundData::class.java.classLoader) as ScoreOnGroundData?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order is the wire format: adding or moving a field needs the same change in the
        // Parcel constructor.
        dest.writeValue(insightsGraphConfigKt)
        dest.writeList(statements)
        dest.writeList(outTypeGraphData)
        dest.writeList(outBetweenGraphData)
        dest.writeValue(playerTypeOfWicketGraphData)
        dest.writeValue(extrasGraphData)
        dest.writeValue(tossInsights)
        dest.writeList(teamRunsGivenGraph)
        dest.writeList(quickInsights)
        dest.writeList(batsmenInsights)
        dest.writeList(bowlersInsights)
        dest.writeValue(winRatioInsights)
        dest.writeValue(avgScoreData)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field to rebuild Parcelables, which this named companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<ProPersonaliseChartsData> {
        override fun createFromParcel(parcel: Parcel): ProPersonaliseChartsData {
            return ProPersonaliseChartsData(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ProPersonaliseChartsData?> {
            return arrayOfNulls(size)
        }
    }

}
