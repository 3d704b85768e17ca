/*
 * Holds one row of per-year batting and bowling figures, every value kept as a nullable String
 * that Gson fills from the keys named in @SerializedName. Fields start as "" so a key absent from
 * the JSON leaves an empty string, while an explicit JSON null sets null. Parcelling writes all 24
 * fields with writeValue, and the parcel constructor reads them with readValue in the identical
 * order, so the two sequences must be kept in step whenever a field is added, removed or moved.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YearByYearStatsData() : Parcelable {
    @SerializedName("ducks")
    @Expose
    var ducks: String? = ""
    /**
     * Keys such as "6s" begin with a digit and cannot be Kotlin names, so the annotation maps them
     * to spelled-out properties; the same holds for the other digit-prefixed keys below.
     */
    @SerializedName("6s")
    @Expose
    var sixes: String? = ""
    @SerializedName("4s")
    @Expose
    var fours: String? = ""
    @SerializedName("100s")
    @Expose
    var hundreds: String? = ""
    @SerializedName("50s")
    @Expose
    var fifties: String? = ""
    @SerializedName("30s")
    @Expose
    var thirties: String? = ""
    @SerializedName("sr")
    @Expose
    var sr: String? = ""
    @SerializedName("average")
    @Expose
    var average: String? = ""
    @SerializedName("highest_runs")
    @Expose
    var highestRuns: String? = ""
    /**
     * Stored as text like every figure here; Gson's string handling also accepts a JSON number and
     * keeps its text, so callers must parse a value before doing arithmetic with it.
     */
    @SerializedName("runs")
    @Expose
    var runs: String? = ""

    @SerializedName("not_out")
    @Expose
    var notOut: String? = ""
    @SerializedName("innings")
    @Expose
    var innings: String? = ""
    @SerializedName("matches")
    @Expose
    var matches: String? = ""
    @SerializedName("year")
    @Expose
    var year: String? = ""
    @SerializedName("overs")
    @Expose
    var overs: String? = ""
    @SerializedName("maidens")
    @Expose
    var maidens: String? = ""
    @SerializedName("wickets")
    @Expose
    var wickets: String? = ""
    @SerializedName("best_bowling")
    @Expose
    var bestBowling: String? = ""
    @SerializedName("3_wickets")
    @Expose
    var threeWickets: String? = ""
    @SerializedName("5_wickets")
    @Expose
    var fiveWickets: String? = ""

    @SerializedName("economy")
    @Expose
    var economy: String? = ""

    @SerializedName("wides")
    @Expose
    var wides: String? = ""
    @SerializedName("no_balls")
    @Expose
    var noBalls: String? = ""
    @SerializedName("dot_balls")
    @Expose
    var dotBalls: String? = ""

    /**
     * Reads fields in exactly the order writeToParcel wrote them; because every field is a String,
     * a read out of order would put a value in the wrong property without raising any error. A
     * null written for a field comes back as null, replacing the "" default set by the primary
     * constructor.
     */
    constructor(parcel: Parcel) : this() {
        ducks = parcel.readValue(String::class.java.classLoader) as String?
        sixes = parcel.readValue(String::class.java.classLoader) as String?
        fours = parcel.readValue(String::class.java.classLoader) as String?
        hundreds = parcel.readValue(String::class.java.classLoader) as String?
        fifties = parcel.readValue(String::class.java.classLoader) as String?
        thirties = parcel.readValue(String::class.java.classLoader) as String?
        sr = parcel.readValue(String::class.java.classLoader) as String?
        average = parcel.readValue(String::class.java.classLoader) as String?

        highestRuns = parcel.readValue(String::class.java.classLoader) as String?
        runs = parcel.readValue(String::class.java.classLoader) as String?
        notOut = parcel.readValue(String::class.java.classLoader) as String?
        innings = parcel.readValue(String::class.java.classLoader) as String?
        matches = parcel.readValue(String::class.java.classLoader) as String?
        year = parcel.readValue(String::class.java.classLoader) as String?
        overs = parcel.readValue(String::class.java.classLoader) as String?
        maidens = parcel.readValue(String::class.java.classLoader) as String?
        wickets = parcel.readValue(String::class.java.classLoader) as String?
        bestBowling = parcel.readValue(String::class.java.classLoader) as String?
        threeWickets = parcel.readValue(String::class.java.classLoader) as String?
        fiveWickets = parcel.readValue(String::class.java.classLoader) as String?
        economy = parcel.readValue(String::class.java.classLoader) as String?
        wides = parcel.readValue(String::class.java.classLoader) as String?
        noBalls = parcel.readValue(String::class.java.classLoader) as String?
        dotBalls = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Each writeValue stores a type tag before the string, which is what allows a null field to be
     * written and read back; the order of these calls defines the parcel layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(ducks)
        dest.writeValue(sixes)
        dest.writeValue(fours)
        dest.writeValue(hundreds)
        dest.writeValue(fifties)
        dest.writeValue(thirties)
        dest.writeValue(sr)
        dest.writeValue(average)
        dest.writeValue(highestRuns)
        dest.writeValue(runs)
        dest.writeValue(notOut)
        dest.writeValue(innings)
        dest.writeValue(matches)
        dest.writeValue(year)
        dest.writeValue(overs)
        dest.writeValue(maidens)
        dest.writeValue(wickets)
        dest.writeValue(bestBowling)
        dest.writeValue(threeWickets)
        dest.writeValue(fiveWickets)
        dest.writeValue(economy)
        dest.writeValue(wides)
        dest.writeValue(noBalls)
        dest.writeValue(dotBalls)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the CREATOR name to rebuild instances, for example when a
     * YearByYearStatsData is read back as an element of a parcelled list.
     */
    companion object CREATOR : Parcelable.Creator<YearByYearStatsData> {
        override fun createFromParcel(parcel: Parcel): YearByYearStatsData {
            return YearByYearStatsData(parcel)
        }

        /**
         * Only allocates a null-filled array of the requested size for the framework to populate.
         */
        override fun newArray(size: Int): Array<YearByYearStatsData?> {
            return arrayOfNulls(size)
        }
    }

}
