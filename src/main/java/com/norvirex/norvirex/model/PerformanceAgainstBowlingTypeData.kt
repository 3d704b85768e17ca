/*
 * Holds one row of performance figures against a bowling type. Every figure, including average,
 * strike rate and wicket, is kept as a String just as the JSON gives it, so no number parsing
 * happens here. Instances are the elements of PerformanceAgainstBowlingTypeModel's graph_data
 * list, and they are parceled one by one when that list is written or read.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PerformanceAgainstBowlingTypeData() : Parcelable {

    @Expose
    @SerializedName("bowling_type")
    var bowlingType: String? = ""

    @Expose
    @SerializedName("average")
    var average: String? =""

    @Expose
    @SerializedName("strike_rate")
    var strikeRate: String? =""

    @Expose
    @SerializedName("wicket")
    var wicket: String? =""

    @Expose
    @SerializedName("dismiss_type")
    var dismissType: String? =""

    /**
     * This key and SPIN below are upper-case. Gson matches names case-sensitively, so a lower-case
     * "pace" key in the payload would leave this field at its default.
     */
    @Expose
    @SerializedName("PACE")
    var pace: String? =""

    @Expose
    @SerializedName("SPIN")
    var spin: String? =""

    /**
     * Reads the seven values in the order writeToParcel writes them: bowling type, average, strike
     * rate, wicket, dismiss type, pace, spin. Each read is cast to a nullable String.
     */
    internal constructor(parcel: Parcel) : this() {
        bowlingType = parcel.readValue(String::class.java.classLoader) as String?
        average= parcel.readValue(String::class.java.classLoader) as String?
        strikeRate = parcel.readValue(String::class.java.classLoader) as String?
        wicket = parcel.readValue(String::class.java.classLoader) as String?
        dismissType = parcel.readValue(String::class.java.classLoader) as String?
        pace= parcel.readValue(String::class.java.classLoader) as String?
        spin = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Writes seven values, and their order is the contract the Parcel constructor above reads
     * back. A new field must go into both places at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(bowlingType)
        dest.writeValue(average)
        dest.writeValue(strikeRate)
        dest.writeValue(wicket)
        dest.writeValue(dismissType)
        dest.writeValue(pace)
        dest.writeValue(spin)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * readList in PerformanceAgainstBowlingTypeModel reaches this CREATOR through the class loader
     * it passes, so this companion must stay named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<PerformanceAgainstBowlingTypeData> {

        override fun createFromParcel(parcel: Parcel): PerformanceAgainstBowlingTypeData {
            return PerformanceAgainstBowlingTypeData(parcel)
        }

        override fun newArray(size: Int): Array<PerformanceAgainstBowlingTypeData?> {
            return arrayOfNulls(size)
        }

    }
}
