/*
 * Groups the bowling comparison sections as nullable nested models, each filled by Gson from its
 * serialized key: statistics, wicket types, wicket match info, last matches, badges, runs given,
 * per-over runs, extras, out-between-balls and wagon wheel data. writeToParcel writes all ten with
 * writeValue, and the Parcel constructor reads them back in the same order. Adding, removing or
 * reordering a section therefore means editing both methods. A section that is absent is written
 * as null and comes back as null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-arg primary constructor gives Gson and the Parcel constructor a starting instance in
 * which every section is null.
 */
class BowlingComparison() : Parcelable {
    @SerializedName("statistics")
    @Expose
    var statistics: Statistics? = null

    @SerializedName("type_of_wicket_graph_data")
    @Expose
    var typesOfWickets: TypesOfWicketsData? = null

    @SerializedName("wicket_match_info_graph_data")
    @Expose
    var wicketMatchInfoGraphGraphData: WicketMatchInfoGraphGraphData? = null

    @SerializedName("last_matches")
    @Expose
    var lastMatches: LastMatches? = null

    @SerializedName("badges_data")
    @Expose
    var badgesData: BadgesData? = null

    /**
     * Nests BowlingCompareTypesOfRuns, so this section is parceled through that class's own
     * writeToParcel and CREATOR.
     */
    @SerializedName("types_of_runs_given_graph_data")
    @Expose
    var typesOfRunsGraphData: BowlingCompareTypesOfRuns? = null

    /**
     * Gson fills this field from the player_over_runs_graph_data key, whatever the field and type
     * names suggest. Match JSON by the key.
     */
    @SerializedName("player_over_runs_graph_data")
    @Expose
    var bowlingPositionGraphData: BattingComparePlayingPositionGraph? = null

    @SerializedName("extras_graph_data")
    @Expose
    var extrasGraphData: ExtrasCompareGraphData? = null

    @SerializedName("out_between_balls_graph_data")
    @Expose
    var outBetweenBallsGraphData: OutBetweenGraphData? = null

    @SerializedName("wagon_wheel_graph_data")
    @Expose
    var compareWagonWheelData: CompareWagonWheelData? = null

    constructor(parcel: Parcel) : this() {
        // Each readValue takes the next value in the order writeToParcel wrote it. Moving one line
        // here shifts every later section onto the wrong type.
        statistics = parcel.readValue(Statistics::class.java.classLoader) as Statistics?
        typesOfWickets = parcel.readValue(TypesOfWicketsData::class.java.classLoader) as TypesOfWicketsData?
        wicketMatchInfoGraphGraphData = parcel.readValue(WicketMatchInfoGraphGraphData::class.java.classLoader) as WicketMatchInfoGraphGraphData?
        lastMatches = parcel.readValue(LastMatches::class.java.classLoader) as LastMatches?
        badgesData = parcel.readValue(BadgesData::class.java.classLoader) as BadgesData?
        typesOfRunsGraphData = parcel.readValue(BowlingCompareTypesOfRuns::class.java.classLoader) as BowlingCompareTypesOfRuns?
        bowlingPositionGraphData = parcel.readValue(BattingComparePlayingPositionGraph::class.java.classLoader) as BattingComparePlayingPositionGraph?
        extrasGraphData = parcel.readValue(OutBetweenGraphData::class.java.classLoader) as ExtrasCompareGraphData?
        outBetweenBallsGraphData = parcel.readValue(OutBetweenGraphData::class.java.classLoader) as OutBetweenGraphData?
        compareWagonWheelData = parcel.readValue(CompareWagonWheelData::class.java.classLoader) as CompareWagonWheelData?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the wire format that the Parcel constructor reads. A null section is
        // written as a null value and read back as null.
        parcel.writeValue(statistics)
        parcel.writeValue(typesOfWickets)
        parcel.writeValue(wicketMatchInfoGraphGraphData)
        parcel.writeValue(lastMatches)
        parcel.writeValue(badgesData)
        parcel.writeValue(typesOfRunsGraphData)
        parcel.writeValue(bowlingPositionGraphData)
        parcel.writeValue(extrasGraphData)
        parcel.writeValue(outBetweenBallsGraphData)
        parcel.writeValue(compareWagonWheelData)
    }

    override fun describeContents(): Int {
        // Returns 0 because no special objects, such as file descriptors, are written.
        return 0
    }

    /**
     * CREATOR here is exposed as a public static field through @JvmField, and getCREATOR() returns it.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BowlingComparison> {
            // Delegates to the Parcel constructor, which reads the ten sections back.
            override fun createFromParcel(parcel: Parcel): BowlingComparison {
                return BowlingComparison(parcel)
            }

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<BowlingComparison?> {
                return arrayOfNulls(size)
            }
        }

        fun getCREATOR(): Parcelable.Creator<BowlingComparison> {
            return CREATOR
        }
    }
}
