/*
 * Describes one highlight entry: a title, an extra note, a type string and a list of
 * HighlightsPlayerData, which Gson fills from the title, extra_note, type and data keys. It
 * implements MultiItemEntity so that a multi-type list adapter can query its item type. It is also
 * Parcelable, and writeToParcel and the Parcel constructor use the same field order: title,
 * extraNote, type, then data.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HighlightsData() : Parcelable, MultiItemEntity {
    /**
     * Named values for the type string, declared as instance properties, so code reads them
     * through a HighlightsData object.
     */
    val TYPE_BATTING = "batting"
    val TYPE_BOWLING = "bowling"
    val TYPE_DUO = "duo"
    val TYPE_FASTEST_FIFTY = "fastest_fifty"
    val TYPE_FASTEST_CENTURY = "fastest_century"
    val TYPE_MOST_RUNS_GIVEN = "most_runs_given"
    val TYPE_MOST_RUNS_SCORED = "most_runs_scored"

    //team
    val TYPE_TEAM_MOST_RUNS_SCORED = "team_most_runs_scored"
    val TYPE_TEAM_FASTEST_FIFTY = "team_fastest_fifty"
    val TYPE_TEAM_FASTEST_CENTURY = "team_fastest_century"


    private var itemType: Int = 0

    /**
     * MultiItemEntity reports this value as the entry's view type; itemType starts at 0.
     */
    override fun getItemType(): Int {
        return this.itemType
    }

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("extra_note")
    @Expose
    var extraNote: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Starts as an empty list rather than null, so the Parcel constructor's let block runs and
     * readList has a list to fill.
     */
    @SerializedName("data")
    @Expose
    var data: MutableList<HighlightsPlayerData>? = mutableListOf()

    constructor(parcel: Parcel) : this() {
        // Each cast allows null, matching the nullable properties.
        title = parcel.readValue(String::class.java.classLoader) as String?
        extraNote = parcel.readValue(String::class.java.classLoader) as String?
        type = parcel.readValue(String::class.java.classLoader) as String?
        this.data?.let { parcel.readList(it, HighlightsPlayerData::class.java.classLoader) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(title)
        writeValue(extraNote)
        writeValue(type)
        writeList(data)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HighlightsData> = object : Parcelable.Creator<HighlightsData> {
            override fun createFromParcel(parcel: Parcel): HighlightsData {
                return HighlightsData(parcel)
            }

            override fun newArray(size: Int): Array<HighlightsData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns a HighlightsData holding only default values, the same as calling the
         * no-argument constructor.
         */
        fun newInstance(): HighlightsData {
            var mData = HighlightsData()

            return mData
        }

    }

}
