/*
 * Holds the parsed response for comparing batting records, with one nullable section per JSON key,
 * and carries it between Android components as a Parcelable. Gson fills the fields by their
 * serialized names. The Parcel constructor and writeToParcel copy the same eleven sections in one
 * fixed order, each through writeValue and readValue, so a null section survives the trip. CREATOR
 * rebuilds instances by handing the Parcel to that constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BattingComparison() : Parcelable {

    @SerializedName("statistics")
    @Expose
    var statistics: Statistics? = null

    @SerializedName("out_type_graph_data")
    @Expose
    var outTypeGraphData: OutTypeGraphData? = null

    @SerializedName("playing_style_graph_data")
    @Expose
    var playingStyleGraphData: BattingComparePlayingStyleGraph? = null

    @SerializedName("last_matches")
    @Expose
    var lastMatches: LastMatches? = null

    @SerializedName("badges_data")
    @Expose
    var badgesData: BadgesData? = null

    @SerializedName("types_of_runs_graph_data")
    @Expose
    var typesOfRunsGraphData: BattingCompareTypesOfRuns? = null

    @SerializedName("playing_position_graph_data")
    @Expose
    var playingPositionGraphData: BattingComparePlayingPositionGraph? = null

    @SerializedName("awards_details")
    @Expose
    var awardsDetails: BadgesData? = null

    @SerializedName("out_between_graph_data")
    @Expose
    var outBetweenGraphData: OutBetweenGraphData? = null

    @SerializedName("out_between_balls_graph_data")
    @Expose
    var outBetweenBallsGraphData: OutBetweenGraphData? = null

    @SerializedName("wagon_wheel_graph_data")
    @Expose
    var compareWagonWheelData: CompareWagonWheelData? = null

    constructor(parcel: Parcel) : this() {
        // Reads in exactly the order writeToParcel writes. badgesData and awardsDetails share a
        // type, and so do the two OutBetweenGraphData fields, so swapping either pair would not
        // fail but would quietly exchange their values. Each class loader lets readValue resolve
        // the stored class, and a written null comes back as null.
        statistics = parcel.readValue(Statistics::class.java.classLoader) as Statistics?
        outTypeGraphData = parcel.readValue(OutTypeGraphData::class.java.classLoader) as OutTypeGraphData?
        playingStyleGraphData = parcel.readValue(BattingComparePlayingStyleGraph::class.java.classLoader) as BattingComparePlayingStyleGraph?
        lastMatches = parcel.readValue(LastMatches::class.java.classLoader) as LastMatches?
        badgesData = parcel.readValue(BadgesData::class.java.classLoader) as BadgesData?
        typesOfRunsGraphData = parcel.readValue(BattingCompareTypesOfRuns::class.java.classLoader) as BattingCompareTypesOfRuns?
        playingPositionGraphData = parcel.readValue(BattingComparePlayingPositionGraph::class.java.classLoader) as BattingComparePlayingPositionGraph?
        awardsDetails = parcel.readValue(BadgesData::class.java.classLoader) as BadgesData?
        outBetweenGraphData = parcel.readValue(OutBetweenGraphData::class.java.classLoader) as OutBetweenGraphData?
        outBetweenBallsGraphData = parcel.readValue(OutBetweenGraphData::class.java.classLoader) as OutBetweenGraphData?
        compareWagonWheelData = parcel.readValue(CompareWagonWheelData::class.java.classLoader) as CompareWagonWheelData?
    }

    /**
     * writeValue stores a type tag before each value, and for a null section it stores only the
     * tag, which is how the constructor restores null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(statistics)
        dest.writeValue(outTypeGraphData)
        dest.writeValue(playingStyleGraphData)
        dest.writeValue(lastMatches)
        dest.writeValue(badgesData)
        dest.writeValue(typesOfRunsGraphData)
        dest.writeValue(playingPositionGraphData)
        dest.writeValue(awardsDetails)
        dest.writeValue(outBetweenGraphData)
        dest.writeValue(outBetweenBallsGraphData)
        dest.writeValue(compareWagonWheelData)
    }

    /**
     * Zero declares that the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on BattingComparison, where the framework
         * looks for it when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BattingComparison> = object : Parcelable.Creator<BattingComparison> {
            override fun createFromParcel(parcel: Parcel): BattingComparison {
                return BattingComparison(parcel)
            }

            // Every slot in the returned array is null.
            override fun newArray(size: Int): Array<BattingComparison?> {
                return arrayOfNulls(size)
            }
        }
    }
}
