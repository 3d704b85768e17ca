/*
 * Holds a weekly stat summary parsed from the JSON keys "stat_data" and "chart_data", and carries
 * it across a Parcel as two lists. writeToParcel writes the stat list and then the chart list. The
 * Parcel constructor reads them back in that same order, so both sides must change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class LastWeekPerformance() : Parcelable {
    @SerializedName("stat_data")
    @Expose
    var statData: ArrayList<TitleValueModel>? = ArrayList()

    @SerializedName("chart_data")
    @Expose
    var chartDatumForYous: ArrayList<LastWeekPerformanceChartData>? = ArrayList()

    constructor(parcel: Parcel) : this() {
        // Fresh empty lists are assigned first because readList appends the parcelled items into
        // the list it is given rather than returning a new one.
        statData = ArrayList<TitleValueModel>()
        chartDatumForYous = ArrayList<LastWeekPerformanceChartData>()

        parcel.readList(statData as List<*>, TitleValueModel::class.java.classLoader)
        parcel.readList(chartDatumForYous as List<*>, LastWeekPerformanceChartData::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(statData)
        dest.writeList(chartDatumForYous)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LastWeekPerformance> {
        override fun createFromParcel(parcel: Parcel): LastWeekPerformance {
            return LastWeekPerformance(parcel)
        }

        override fun newArray(size: Int): Array<LastWeekPerformance?> {
            return arrayOfNulls(size)
        }
    }
}
