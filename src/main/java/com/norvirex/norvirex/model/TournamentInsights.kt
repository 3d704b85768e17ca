/*
 * Groups every tournament-level insight, including ground scores, boundaries, win counts,
 * highlights, wicket types, recent matches, spin versus pace, extras and bowling statements, into
 * one object that Gson fills from the named JSON keys. Each section is its own model. This class
 * passes all nine to the Parcel with writeValue and reads them back with readValue, in one fixed
 * order, casting each result to its nullable type. Any section can be null on both sides. CREATOR
 * is declared as an explicit @JvmField object.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TournamentInsights() : Parcelable {

    @Expose
    @SerializedName("score_on_ground_data")
    var scoreOnGround: ScoreOnGround? = null

    @Expose
    @SerializedName("total_boundaries")
    var totalBoundaries: TotalBoundaries? = null


    @Expose
    @SerializedName("winning_count")
    var winningCounts: WinningCounts? = null


    @Expose
    @SerializedName("highlights")
    var highlights: Highlights? = null


    @Expose
    @SerializedName("types_of_wicket")
    var typesOfWickets: OutTypesGraphData? = null


    @Expose
    @SerializedName("last_matches")
    var lastMatches: LastMatches? = null

    @Expose
    @SerializedName("spin_vs_pace_data")
    var spinVsPace: SpinVsPace? = null

    @Expose
    @SerializedName("extras")
    var extras: Extras? = null

    /**
     * The JSON key is "statements", and it maps to a bowling-statements object rather than to a
     * list.
     */
    @Expose
    @SerializedName("statements")
    var bowlingInsightsStatements: BowlingInsightsStatements? = null


    /**
     * The nine reads mirror writeToParcel exactly: scoreOnGround first and
     * bowlingInsightsStatements last. A section added to only one side misaligns every section
     * after it.
     */
    constructor(parcel: Parcel) : this() {
        scoreOnGround = parcel.readValue(ScoreOnGround::class.java.classLoader) as ScoreOnGround?
        totalBoundaries = parcel.readValue(TotalBoundaries::class.java.classLoader) as TotalBoundaries?
        winningCounts = parcel.readValue(WinningCounts::class.java.classLoader) as WinningCounts?
        highlights = parcel.readValue(Highlights::class.java.classLoader) as Highlights?
        typesOfWickets = parcel.readValue(OutTypesGraphData::class.java.classLoader) as OutTypesGraphData?
        lastMatches = parcel.readValue(LastMatches::class.java.classLoader) as LastMatches?
        spinVsPace = parcel.readValue(SpinVsPace::class.java.classLoader) as SpinVsPace?
        extras = parcel.readValue(Extras::class.java.classLoader) as Extras?
        bowlingInsightsStatements =
            parcel.readValue(BowlingInsightsStatements::class.java.classLoader) as BowlingInsightsStatements?
    }

    /**
     * writeValue writes a type tag and then, for Parcelable sections such as TotalBoundaries, that
     * section's own writeToParcel output. A null section takes a single null tag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(scoreOnGround)
        dest.writeValue(totalBoundaries)
        dest.writeValue(winningCounts)
        dest.writeValue(highlights)
        dest.writeValue(typesOfWickets)
        dest.writeValue(lastMatches)
        dest.writeValue(spinVsPace)
        dest.writeValue(extras)
        dest.writeValue(bowlingInsightsStatements)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TournamentInsights> = object : Parcelable.Creator<TournamentInsights> {
            override fun createFromParcel(parcel: Parcel): TournamentInsights {
                return TournamentInsights(parcel)
            }

            override fun newArray(size: Int): Array<TournamentInsights?> {
                return arrayOfNulls(size)
            }
        }
    }
}
