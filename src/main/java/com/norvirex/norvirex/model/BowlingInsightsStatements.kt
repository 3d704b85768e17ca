/*
 * Carries eight lists of title/value statements for the bowling insight sections: current form,
 * position, wicket types, wickets per innings, run types, extras, position-wise wickets and
 * boundaries. Gson fills them from matching JSON keys, and the class passes through Parcels.
 * writeToParcel writes each list with writeList. The Parcel constructor reads them, in that same
 * order, into the empty lists the primary constructor created. Any reordering must be mirrored on
 * both sides.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BowlingInsightsStatements() : Parcelable {
    @SerializedName("current_form")
    @Expose
    var currentForm: List<TitleValueModel>? = mutableListOf()
    @SerializedName("bowling_position")
    @Expose
    var bowlingPosition: List<TitleValueModel>? = mutableListOf()
    @SerializedName("types_of_wicket")
    @Expose
    var typesOfWicket: List<TitleValueModel>? = mutableListOf()
    @SerializedName("wickets_in_innings")
    @Expose
    var wicketsInInnings: List<TitleValueModel>? = mutableListOf()
    @SerializedName("types_of_runs")
    @Expose
    var typesOfRuns: List<TitleValueModel>? = mutableListOf()
    @SerializedName("extras")
    @Expose
    var extras: List<TitleValueModel>? = mutableListOf()
    @SerializedName("position_wise_wickets")
    @Expose
    var positionWiseWickets: List<TitleValueModel>? = mutableListOf()
    @SerializedName("boundaries")
    @Expose
    var boundaries: List<TitleValueModel>? = mutableListOf()

    /**
     * this() runs first, so every list exists. Each readList then appends the parceled elements in
     * the order writeToParcel used.
     */
    constructor(parcel: Parcel) : this() {
        currentForm?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        bowlingPosition?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        typesOfWicket?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        wicketsInInnings?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        typesOfRuns?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        extras?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        positionWiseWickets?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
        boundaries?.let { parcel.readList(it,TitleValueModel::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeList records each list's size and then its elements, which readList consumes in
        // turn.
        parcel.writeList(currentForm)
        parcel.writeList(bowlingPosition)
        parcel.writeList(typesOfWicket)
        parcel.writeList(wicketsInInnings)
        parcel.writeList(typesOfRuns)
        parcel.writeList(extras)
        parcel.writeList(positionWiseWickets)
        parcel.writeList(boundaries)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<BowlingInsightsStatements> {
        override fun createFromParcel(parcel: Parcel): BowlingInsightsStatements {
            return BowlingInsightsStatements(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<BowlingInsightsStatements?> {
            return arrayOfNulls(size)
        }
    }
}
