/*
 * Carries batting figures for one bowling type, filled by Gson from JSON keys such as 4s and 6s,
 * and copied through a Parcel field by field.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BattingPerformanceAgainstData() : Parcelable {

    @SerializedName("bowling_type")
    @Expose
    var bowlingType: String? = ""

    /**
     * Starts at -1, while the other counts start at 0. Because the class has a no-argument
     * constructor, Gson keeps these defaults for keys missing from the JSON, but an explicit JSON
     * null replaces them with null.
     */
    @SerializedName("runs")
    @Expose
    var runs: Int? = -1

    @SerializedName("average")
    @Expose
    var average: Double? = 0.0

    @SerializedName("strike_rate")
    @Expose
    var strikeRate: Double? = 0.0

    @SerializedName("4s")
    @Expose
    var fours: Int? = 0

    @SerializedName("6s")
    @Expose
    var sixes: Int? = 0

    @SerializedName("outs")
    @Expose
    var outs: Int? = 0


    /**
     * Reads the seven values back in the order writeToParcel writes them. The four Int fields and
     * the two Double fields share types, so reordering them would swap figures without any error.
     */
    constructor(parcel: Parcel) : this() {
        bowlingType = parcel.readValue(String::class.java.classLoader) as String?
        runs = parcel.readValue(Int::class.java.classLoader) as Int?
        average = parcel.readValue(Double::class.java.classLoader) as Double?
        strikeRate = parcel.readValue(Double::class.java.classLoader) as Double?
        fours = parcel.readValue(Int::class.java.classLoader) as Int?
        sixes = parcel.readValue(Int::class.java.classLoader) as Int?
        outs = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(bowlingType)
        dest.writeValue(runs)
        dest.writeValue(average)
        dest.writeValue(strikeRate)
        dest.writeValue(fours)
        dest.writeValue(sixes)
        dest.writeValue(outs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BattingPerformanceAgainstData> {
        override fun createFromParcel(parcel: Parcel): BattingPerformanceAgainstData {
            return BattingPerformanceAgainstData(parcel)
        }

        override fun newArray(size: Int): Array<BattingPerformanceAgainstData?> {
            return arrayOfNulls(size)
        }
    }
}
