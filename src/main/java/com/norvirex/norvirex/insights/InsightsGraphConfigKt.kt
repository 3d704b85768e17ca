/*
 * Holds one GraphConfig per insights card, read by Gson from the JSON name in each
 * @SerializedName, and makes the whole set Parcelable so it can be passed between screens.
 * writeToParcel and the Parcel constructor walk the same 23 fields in the same order. Fields
 * outside that list, such as battingPositionWicketsWise, wicketsInInnings, totalBoundaries and
 * scoringRate, come back null after a round trip. The getters and functions near the end add no
 * state: each returns one stored field as it stands at the moment of the call, so setting a field
 * changes every name that reads it.
 */
package com.norvirex.norvirex.insights

import android.os.Parcel
import android.os.Parcelable
import com.norvirex.norvirex.model.GraphConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InsightsGraphConfigKt : Parcelable {
    /**
     * Every config is nullable; a section missing from the JSON stays null.
     */
    @SerializedName("statistics")
    @Expose
    var statistics: GraphConfig? = null
    @SerializedName("last_matches")
    @Expose
    var lastMatches: GraphConfig? = null
    @SerializedName("current_form")
    @Expose
    var currentForm: GraphConfig? = null
    @SerializedName("playing_style")
    @Expose
    var playingStyle: GraphConfig? = null
    @SerializedName("toss_insights")
    @Expose
    var tossInsights: GraphConfig? = null
    @SerializedName("overall_insights")
    @Expose
    var overallInsights: GraphConfig? = null
    @SerializedName("top_batsmans")
    @Expose
    var topBatsmans: GraphConfig? = null
    @SerializedName("top_bowlers")
    @Expose
    var topBowlers: GraphConfig? = null

    @SerializedName("players")
    @Expose
    var players: GraphConfig? = null

    @SerializedName("player_of_the_match")
    @Expose
    var playerOfTheMatch: GraphConfig? = null

    @SerializedName("team_runs_scored_graph")
    @Expose
    var teamRunsScoredGraph: GraphConfig? = null

    @SerializedName("team_runs_given_graph")
    @Expose
    var teamRunsGivenGraph: GraphConfig? = null

    @SerializedName("types_of_runs_scored_graph_data")
    @Expose
    var typesOfRunsScoredGraphData: GraphConfig? = null

    @SerializedName("types_of_runs_given_graph_data")
    @Expose
    var typesOfRunsGivenGraphData: GraphConfig? = null

    @SerializedName("out_type")
    @Expose
    var outType: GraphConfig? = null

    @SerializedName("out_between_balls")
    @Expose
    var outBetweenBalls: GraphConfig? = null

    @SerializedName("out_between_runs")
    @Expose
    var outBetweenRuns: GraphConfig? = null

    @SerializedName("batting_position")
    @Expose
    var battingPosition: GraphConfig? = null

    @SerializedName("types_of_runs")
    @Expose
    var typesOfRuns: GraphConfig? = null

    @SerializedName("wagon_wheel_graph_data")
    @Expose
    var wagonWheelGraphData: GraphConfig? = null

    @SerializedName("bowling_position")
    @Expose
    var bowlingPosition: GraphConfig? = null

    @SerializedName("types_of_wicket")
    @Expose
    var typesOfWicket: GraphConfig? = null

    @SerializedName("extras")
    @Expose
    var extras: GraphConfig? = null

    @SerializedName("batting_position_wickets_wise")
    @Expose
    var battingPositionWicketsWise: GraphConfig? = null

    @SerializedName("wickets_in_innings")
    @Expose
    var wicketsInInnings: GraphConfig? = null

    /** The bowling tab's other cards; like the two above, not parcelled. */
    @SerializedName("stats") @Expose var stats: GraphConfig? = null
    @SerializedName("position_wise_wickets") @Expose var positionWiseWickets: GraphConfig? = null
    @SerializedName("wickets_in_matches") @Expose var wicketsInMatches: GraphConfig? = null
    /** Other names the bowling tab reads these configs by. */
    val wagonWheel get() = wagonWheelGraphData
    val wagonWheelConfig get() = wagonWheelGraphData
    val statConfig get() = stats
    val currentFormConfig get() = currentForm
    val bowlingPositionConfig get() = bowlingPosition
    val typeOfWicketsConfig get() = typesOfWicket
    val typesOfWicketsGraph get() = typesOfWicket
    val positionWiseWicketsConfig get() = positionWiseWickets
    val positionWicketsWise get() = positionWiseWickets
    val wicketsConfig get() = wicketsInMatches
    val typeOfRunsConfig get() = typesOfRuns
    val typeOfRunsGraph get() = typesOfRuns
    val extrasConfig get() = extras
    // The team insights cards' names for these configs (the help-video functions name the card their icon sits on).
    @SerializedName("total_boundaries") var totalBoundaries: GraphConfig? = null
    @SerializedName("scoring_rate") var scoringRate: GraphConfig? = null
    val teamOverallInsights get() = overallInsights
    val overallInsightsConfig get() = overallInsights
    val typesOfRunsGiven get() = typesOfRunsGivenGraphData
    val typeOfRunsGivenGraphData get() = typesOfRunsGivenGraphData
    val typesOfRunsGivenConfig get() = typesOfRunsGivenGraphData
    val typeOfRunsGiven get() = typesOfRunsGivenGraphData
    val typesOfRunsScored get() = typesOfRunsScoredGraphData
    val typeOfRunsScoredGraphData get() = typesOfRunsScoredGraphData
    val typesOfRunsScoredConfig get() = typesOfRunsScoredGraphData
    val typeOfRunsScored get() = typesOfRunsScoredGraphData
    val teamRunsScoredConfig get() = teamRunsScoredGraph
    val teamRunsScored get() = teamRunsScoredGraph
    val runsScored get() = teamRunsScoredGraph
    val teamRunsGivenConfig get() = teamRunsGivenGraph
    val teamRunsGiven get() = teamRunsGivenGraph
    val runsGiven get() = teamRunsGivenGraph
    val topBowlersConfig get() = topBowlers
    val top3Bowler get() = topBowlers
    val topBatsmenConfig get() = topBatsmans
    val top3Batsmen get() = topBatsmans
    val teamCombinationConfig get() = players
    val teamCombination get() = players
    val statisticsConfig get() = statistics
    val stat get() = stats
    val playerOfTheMatchConfig get() = playerOfTheMatch
    val manOfTheMatch get() = playerOfTheMatch
    /**
     * These functions return fields under other card names; for example, batting() gives the
     * current_form config and bowling() gives toss_insights. Changing which config a card gets
     * means editing the mapping here, not the fields.
     */
    fun batting() = currentForm
    fun bowling() = tossInsights
    fun fielding() = players
    fun form() = overallInsights
    fun extrasHelp() = teamRunsGivenGraph
    fun partnership() = teamRunsScoredGraph
    fun runsScored() = typesOfRunsScoredGraphData
    fun extras() = extras
    fun lastMatches() = lastMatches


    /**
     * Reads the graph configs in the same order as writeToParcel writes them
     * @param parcel parcel
     */
    constructor(parcel: Parcel) {
        // Reads must follow writeToParcel exactly. Moving or dropping one line shifts every later
        // field onto the wrong value. Each cast allows null, so a section left unset before writing
        // reads back as null.
        statistics = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        lastMatches = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        currentForm = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        playingStyle = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?

        tossInsights = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        overallInsights = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        topBatsmans = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        topBowlers = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        players = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        playerOfTheMatch = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?

        teamRunsScoredGraph = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        teamRunsGivenGraph = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.typesOfRunsScoredGraphData = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.typesOfRunsGivenGraphData = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?

        this.outType = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.outBetweenBalls = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.outBetweenRuns = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.battingPosition = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?

        this.typesOfRuns = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.wagonWheelGraphData = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.bowlingPosition = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.typesOfWicket = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?

        this.extras = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?


    }

    /**
     * Leaves every config null. Gson uses a no-arg constructor when one exists, then sets the
     * annotated fields directly.
     */
    constructor()

    /**
     * Writes the graph configs to the parcel
     * @param dest dest
     * @param flags flag
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue records a type tag before each value, so a null field is written as a null
        // marker and the constructor's readValue returns null for it. GraphConfig must be a type
        // writeValue accepts, such as Parcelable or Serializable.
        dest.writeValue(statistics)
        dest.writeValue(lastMatches)
        dest.writeValue(currentForm)
        dest.writeValue(playingStyle)
        dest.writeValue(tossInsights)
        dest.writeValue(overallInsights)
        dest.writeValue(topBatsmans)
        dest.writeValue(topBowlers)
        dest.writeValue(players)
        dest.writeValue(playerOfTheMatch)

        // Example: swapping these two writes without swapping the matching reads would hand the
        // runs-given config to teamRunsScoredGraph and the runs-scored config to
        // teamRunsGivenGraph, with no error raised.
        dest.writeValue(teamRunsScoredGraph)
        dest.writeValue(teamRunsGivenGraph)
        dest.writeValue(typesOfRunsScoredGraphData)
        dest.writeValue(typesOfRunsGivenGraphData)

        dest.writeValue(outType)
        dest.writeValue(outBetweenBalls)
        dest.writeValue(outBetweenRuns)
        dest.writeValue(battingPosition)

        dest.writeValue(typesOfRuns)
        dest.writeValue(wagonWheelGraphData)
        dest.writeValue(bowlingPosition)
        dest.writeValue(typesOfWicket)
        
        // Written last. A newly parcelled field belongs after this write and after the matching
        // read at the end of the constructor.
        dest.writeValue(extras)

    }

    /**
     * Describe contents
     * @return always 0
     */
    override fun describeContents(): Int {
        // Zero marks the contents as holding no file descriptors.
        return 0
    }

    companion object {
        /**
         * Instance of creator
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InsightsGraphConfigKt> = object : Parcelable.Creator<InsightsGraphConfigKt> {
            // Rebuilds the object through the Parcel constructor; the nullable return type is
            // never null here.
            override fun createFromParcel(parcel: Parcel): InsightsGraphConfigKt? {
                return InsightsGraphConfigKt(parcel)
            }

            // Returns size empty slots for the caller to fill.
            override fun newArray(size: Int): Array<InsightsGraphConfigKt?>? {
                return arrayOfNulls<InsightsGraphConfigKt>(size)
            }
        }
    }

}
