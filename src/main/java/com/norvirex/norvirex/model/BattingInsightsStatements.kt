/*
 * Holds lists of TitleValueModel entries for batting insight sections, filled by Gson from the
 * named keys and passed through a Parcel. Every list starts as an empty ArrayList, and the Parcel
 * constructor relies on that. It first runs the no-argument constructor and then fills those
 * existing lists in place with readList, in the same order writeToParcel wrote them.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BattingInsightsStatements() : Parcelable {

    @SerializedName("current_form")
    @Expose
    var currentForm: MutableList<TitleValueModel>? = ArrayList()

    @SerializedName("playing_style")
    @Expose
    var playingStyle: List<TitleValueModel>? = ArrayList()

    @SerializedName("out_type")
    @Expose
    var outType: List<TitleValueModel>? = ArrayList()

    @SerializedName("out_between_balls")
    @Expose
    var outBetweenBalls: List<TitleValueModel>? = ArrayList()

    @SerializedName("out_between_runs")
    @Expose
    var outBetweenRuns: List<TitleValueModel>? = ArrayList()

    @SerializedName("batting_position")
    @Expose
    var battingPosition: List<TitleValueModel>? = ArrayList()

    @SerializedName("types_of_runs")
    @Expose
    var typesOfRuns: List<TitleValueModel>? = ArrayList()

    @SerializedName("extras")
    @Expose
    var extras: List<TitleValueModel>? = ArrayList()

    @SerializedName("wagon_wheel_data")
    @Expose
    var wagonWheelData: List<TitleValueModel>? = ArrayList()

    /**
     * readList adds items to the list it is given, so these reads depend on this() having just set
     * each field to a fresh empty list. All nine lists hold the same element type, so a change in
     * order would swap sections silently.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readList(currentForm as List<*>, TitleValueModel::class.java.classLoader)
        playingStyle?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        outType?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        outBetweenBalls?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        outBetweenRuns?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        battingPosition?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        typesOfRuns?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        extras?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
        wagonWheelData?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
    }

    /**
     * writeList stores a length and then each element, which tells readList how many entries to
     * add.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(currentForm)
        dest.writeList(playingStyle)
        dest.writeList(outType)
        dest.writeList(outBetweenBalls)
        dest.writeList(outBetweenRuns)
        dest.writeList(battingPosition)
        dest.writeList(typesOfRuns)
        dest.writeList(extras)
        dest.writeList(wagonWheelData)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin emits a static CREATOR field, which the
     * framework needs to find.
     */
    companion object CREATOR : Parcelable.Creator<BattingInsightsStatements> {
        override fun createFromParcel(parcel: Parcel): BattingInsightsStatements {
            return BattingInsightsStatements(parcel)
        }

        override fun newArray(size: Int): Array<BattingInsightsStatements?> {
            return arrayOfNulls(size)
        }
    }
}
