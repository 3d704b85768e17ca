/*
 * Holds one chart point of wickets, runs and a day name, filled from JSON or rebuilt from a Parcel
 * through CREATOR.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LastWeekPerformanceChartData() : Parcelable {
    @SerializedName("total_wickets")
    @Expose
    var totalWickets: Int? = null

    @SerializedName("total_runs")
    @Expose
    var totalRuns: Int? = null

    @SerializedName("day_name")
    @Expose
    var dayName: String? = null

    /**
     * Reads wickets, then runs, then day name, the exact order writeToParcel writes them. Because
     * readValue keeps nulls, a null total comes back as null rather than zero.
     */
    constructor(parcel: Parcel) : this() {
        totalWickets = parcel.readValue(Int::class.java.classLoader) as Int?
        totalRuns = parcel.readValue(Int::class.java.classLoader) as Int?
        dayName = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * writeValue tags each value with its type, which lets readValue return the Int, the String or
     * null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(totalWickets)
        dest.writeValue(totalRuns)
        dest.writeValue(dayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LastWeekPerformanceChartData> {
        override fun createFromParcel(parcel: Parcel): LastWeekPerformanceChartData {
            return LastWeekPerformanceChartData(parcel)
        }

        override fun newArray(size: Int): Array<LastWeekPerformanceChartData?> {
            return arrayOfNulls(size)
        }
    }
}
