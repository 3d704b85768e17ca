/*
 * Holds fourteen nullable Int values, one per JSON key such as out_type or ground_avg_score, which
 * Gson fills from the names in @SerializedName. The same object also travels between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the fields in one
 * fixed sequence, so the two lists must stay aligned. The CREATOR companion is what the platform
 * calls to rebuild an instance from a Parcel.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-argument primary constructor lets Gson create the object with its initializers applied. A
 * key missing from the JSON therefore leaves its field at 0, while an explicit JSON null sets it
 * to null.
 */
class ChartTypes() : Parcelable {

    @SerializedName("out_type")
    @Expose()
    var outType: Int? = 0

    @SerializedName("out_between_runs")
    @Expose()
    var outBetweenRuns: Int? = 0

    @SerializedName("types_of_wicket")
    @Expose()
    var typesOfWicket: Int? = 0

    @SerializedName("extras")
    @Expose()
    var extras: Int? = 0

    @SerializedName("toss")
    @Expose()
    var toss: Int? = 0

    @SerializedName("avg_runs")
    @Expose()
    var averageRuns: Int? = 0

    @SerializedName("quick_upcoming_insights")
    @Expose()
    var quickUpcomingInsights: Int? = 0

    @SerializedName("quick_past_insights")
    @Expose()
    var quickPastInsights: Int? = 0

    @SerializedName("attacking_batsmen")
    @Expose()
    var attackingBatsmen: Int? = 0

    @SerializedName("wicket_taking_bowler")
    @Expose()
    var wicketTakingBowler: Int? = 0

    /**
     * The property name and the JSON key differ here and in the next field: win_ratio maps to
     * tournamentWinRatio. Renaming the property leaves the key unchanged.
     */
    @SerializedName("win_ratio")
     @Expose()
    var tournamentWinRatio: Int? = 0

    @SerializedName("avg_score")
    @Expose()
    var tournamentAvgScore: Int? = 0

    @SerializedName("ground_win_ratio")
    @Expose()
    var groundWinRatio: Int? = 0

    @SerializedName("ground_avg_score")
    @Expose()
    var groundAvgScore: Int? = 0

    /**
     * Delegating to this() runs every initializer first, and then each readValue overwrites one
     * field. The reads follow writeToParcel exactly. For example, swapping the extras and toss
     * reads would put the toss value into extras.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns a boxed Integer or null, so the cast to Int? keeps a null that was
        // written.
        outType = parcel.readValue(Int::class.java.classLoader) as Int?
        outBetweenRuns = parcel.readValue(Int::class.java.classLoader) as Int?
        typesOfWicket = parcel.readValue(Int::class.java.classLoader) as Int?
        extras = parcel.readValue(Int::class.java.classLoader) as Int?
        toss = parcel.readValue(Int::class.java.classLoader) as Int?
        averageRuns = parcel.readValue(Int::class.java.classLoader) as Int?
        quickUpcomingInsights = parcel.readValue(Int::class.java.classLoader) as Int?
        quickPastInsights = parcel.readValue(Int::class.java.classLoader) as Int?
        attackingBatsmen = parcel.readValue(Int::class.java.classLoader) as Int?
        wicketTakingBowler = parcel.readValue(Int::class.java.classLoader) as Int?
        tournamentWinRatio = parcel.readValue(Int::class.java.classLoader) as Int?
        tournamentAvgScore = parcel.readValue(Int::class.java.classLoader) as Int?
        groundWinRatio = parcel.readValue(Int::class.java.classLoader) as Int?
        groundAvgScore = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue stores a type tag before each value, so a null field is rebuilt as null
        // rather than 0.
        dest.writeValue(outType)
        dest.writeValue(outBetweenRuns)
        dest.writeValue(typesOfWicket)
        dest.writeValue(extras)
        dest.writeValue(toss)
        dest.writeValue(averageRuns)
        dest.writeValue(quickUpcomingInsights)
        dest.writeValue(quickPastInsights)
        dest.writeValue(attackingBatsmen)
        dest.writeValue(wicketTakingBowler)
        dest.writeValue(tournamentWinRatio)
        dest.writeValue(tournamentAvgScore)
        dest.writeValue(groundWinRatio)
        dest.writeValue(groundAvgScore)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags apply.
        return 0
    }

    /**
     * The companion is named CREATOR because the Parcelable mechanism looks up that static field.
     * newArray only allocates null slots for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<ChartTypes> {
        override fun createFromParcel(parcel: Parcel): ChartTypes {
            return ChartTypes(parcel)
        }

        override fun newArray(size: Int): Array<ChartTypes?> {
            return arrayOfNulls(size)
        }
    }


}
