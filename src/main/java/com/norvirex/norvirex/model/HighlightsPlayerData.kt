/*
 * Holds one highlight record of player or team match statistics, filled from JSON by Gson through
 * the @SerializedName keys and shown as an item in a multi-type list. Gson, or code, sets the
 * nullable fields, and code sets itemTypeId to choose which layout the list adapter uses for the
 * record. The record can travel between Android components as a Parcelable. The parcel constructor
 * reads the 49 parcelled fields in exactly the order writeToParcel writes them, so both lists must
 * change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implements MultiItemEntity so a multi-item adapter can ask each record for its view type through
 * getItemType, and Parcelable so it can be put into a Bundle or Intent.
 */
class HighlightsPlayerData() : Parcelable, MultiItemEntity {

         /**
          * The TYPE_ values are instance properties, not companion constants, so reading one needs
          * an instance; they number the highlight kinds 1 to 10, and any of them can be stored in
          * itemTypeId.
          */
         val TYPE_BATTING: Int = 1
         val TYPE_BOWLING: Int = 2
         val TYPE_DUO: Int = 3
         val TYPE_FASTEST_FIFTY: Int = 4
         val TYPE_FASTEST_CENTURY: Int = 5
         val TYPE_MOST_RUNS_GIVEN: Int = 6
         val TYPE_MOST_RUNS_SCORED: Int = 7
         val TYPE_TEAM_MOST_RUNS_SCORED: Int = 8
         val TYPE_TEAM_FASTEST_FIFTY: Int = 9
         val TYPE_TEAM_FASTEST_CENTURY: Int = 10

         /**
          * View type returned by getItemType; it defaults to 0, which matches none of the TYPE_
          * values, so a record whose type is never set falls outside all ten kinds.
          */
         var itemTypeId: Int = 0
         /**
          * Neither itemTypeId nor itemTypeName is written to the parcel, so a record rebuilt from
          * a parcel has them back at 0 and an empty string.
          */
         var itemTypeName: String = ""
    /**
     * Every mapped field is nullable with a null default, so a key missing from the JSON leaves
     * the field null instead of failing the parse.
     */
    @Expose
    @SerializedName("match_id")
    var matchId: Int? = null
    @Expose
    @SerializedName("player_id")
    var playerId: Int? = null
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("profile_photo")
    var profilePhoto: String? = null
    @Expose
    @SerializedName("logo")
    var logo: String? = null
    @Expose
    @SerializedName("runs")
    var runs: Int? = null
    @Expose
    @SerializedName("balls")
    var balls: Int? = null
    /**
     * The JSON key is the upper-case "SR", and the value is kept as text, not a number.
     */
    @Expose
    @SerializedName("SR")
    var sr: String? = null
    @Expose
    @SerializedName("team_id")
    var teamId: Int? = null
    @Expose
    @SerializedName("team_name")
    var teamName: String? = null
    @Expose
    @SerializedName("overs")
    var overs: String? = null
    @Expose
    @SerializedName("wickets")
    var wickets: Int? = null
    @Expose
    @SerializedName("4s")
    var fours: Int? = null
    @Expose
    @SerializedName("6s")
    var sixes: Int? = null
        @Expose
    @SerializedName("maidens")
    var maidens: Int? = null
    @Expose
    @SerializedName("economy")
    var economy: Float? = null
    @Expose
    @SerializedName("inning")
    var inning: Int? = null
    @Expose
    @SerializedName("for_wicket")
    var forWicket: String? = null
    /**
     * The player_a and player_b fields hold two players' figures side by side in one record, each
     * with its own id, name, runs, balls, totals and photo.
     */
    @Expose
    @SerializedName("player_a_id")
    var playerAId: Int? = null
    @Expose
    @SerializedName("player_b_id")
    var playerBId: Int? = null
    @Expose
    @SerializedName("player_a_name")
    var playerAName: String? = null
    @Expose
    @SerializedName("player_b_name")
    var playerBName: String? = null
    @Expose
    @SerializedName("player_a_runs")
    var playerARuns: Int? = null
    @Expose
    @SerializedName("player_b_runs")
    var playerBRuns: Int? = null
    @Expose
    @SerializedName("player_a_balls")
    var playerABalls: Int? = null
    @Expose
    @SerializedName("player_b_balls")
    var playerBBalls: Int? = null
    @Expose
    @SerializedName("player_a_total_runs")
    var playerATotalRuns: Int? = null
    @Expose
    @SerializedName("player_b_total_runs")
    var playerBTotalRuns: Int? = null
    @Expose
    @SerializedName("player_a_total_balls")
    var playerATotalBalls: Int? = null
    @Expose
    @SerializedName("player_b_total_balls")
    var playerBTotalBalls: Int? = null
    @Expose
    @SerializedName("player_a_profile_photo")
    var playerAProfilePhoto: String? = null
    @Expose
    @SerializedName("player_b_profile_photo")
    var playerBProfilePhoto: String? = null
    /**
     * Pro status arrives as an Int, not a Boolean, and is stored as received, so callers compare
     * the number themselves.
     */
    @Expose
    @SerializedName("is_player_a_pro")
    var isPlayerAPro: Int? = null
    @Expose
    @SerializedName("is_player_b_pro")
    var isPlayerBPro: Int? = null
    @Expose
    @SerializedName("from_run")
    var fromRun: String? = null
    @Expose
    @SerializedName("to_run")
    var toRun: String? = null
    @Expose
    @SerializedName("from_over")
    var fromOver: String? = null
    @Expose
    @SerializedName("to_over")
    var toOver: String? = null
    @Expose
    @SerializedName("match_over")
    var matchOver: String? = null
    @Expose
    @SerializedName("team_a_name")
    var teamAName: String? = null
    @Expose
    @SerializedName("team_b_name")
    var teamBName: String? = null
    @Expose
    @SerializedName("is_player_pro")
    var isPlayerPro: Int? = null
    @Expose
    @SerializedName("extras")
    var extras: String? = null
    @Expose
    @SerializedName("scoring_region")
    var scoringRegion: String? = null
    @Expose
    @SerializedName("batting_hand")
    var battingHand: String? = null
    @Expose
    @SerializedName("bowling_style")
    var bowlingStyle: String? = null
    @Expose
    @SerializedName("wicket_type")
    var wicketType: String? = null
   var title: String? = null
    var extraNote: String? = null

    // Reads the fields in the same order writeToParcel writes them
    constructor(parcel: Parcel) : this() {
        // readValue returns the boxed object that writeValue wrote, with its type tag, so a null
        // written for a field comes back as null and the as Int? or as String? casts succeed; a
        // field read out of order would be cast to the wrong type and throw.
        matchId = parcel.readValue(Int::class.java.classLoader) as Int?
        playerId = parcel.readValue(Int::class.java.classLoader) as Int?
        name = parcel.readValue(String::class.java.classLoader) as String?
        profilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        logo = parcel.readValue(String::class.java.classLoader) as String?
        runs = parcel.readValue(Int::class.java.classLoader) as Int?
        balls = parcel.readValue(Int::class.java.classLoader) as Int?
        sr = parcel.readValue(String::class.java.classLoader) as String?
        teamId = parcel.readValue(Int::class.java.classLoader) as Int?
        teamName = parcel.readValue(String::class.java.classLoader) as String?
        overs = parcel.readValue(String::class.java.classLoader) as String?
        wickets = parcel.readValue(Int::class.java.classLoader) as Int?
        fours = parcel.readValue(Int::class.java.classLoader) as Int?
        sixes = parcel.readValue(Int::class.java.classLoader) as Int?
        maidens = parcel.readValue(Int::class.java.classLoader) as Int?
        economy = parcel.readValue(Float::class.java.classLoader) as Float?
        inning = parcel.readValue(Int::class.java.classLoader) as Int?
        forWicket = parcel.readValue(String::class.java.classLoader) as String?
        playerAId = parcel.readValue(Int::class.java.classLoader) as Int?
        playerBId = parcel.readValue(Int::class.java.classLoader) as Int?
        playerAName = parcel.readValue(String::class.java.classLoader) as String?
        playerBName = parcel.readValue(String::class.java.classLoader) as String?
        playerARuns = parcel.readValue(Int::class.java.classLoader) as Int?
        playerBRuns = parcel.readValue(Int::class.java.classLoader) as Int?
        playerABalls = parcel.readValue(Int::class.java.classLoader) as Int?
        playerBBalls = parcel.readValue(Int::class.java.classLoader) as Int?
        playerATotalRuns = parcel.readValue(Int::class.java.classLoader) as Int?
        playerBTotalRuns = parcel.readValue(Int::class.java.classLoader) as Int?
        playerATotalBalls = parcel.readValue(Int::class.java.classLoader) as Int?
        playerBTotalBalls = parcel.readValue(Int::class.java.classLoader) as Int?
        playerAProfilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        playerBProfilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        isPlayerAPro = parcel.readValue(Int::class.java.classLoader) as Int?
        isPlayerBPro = parcel.readValue(Int::class.java.classLoader) as Int?
        fromRun = parcel.readValue(String::class.java.classLoader) as String?
        toRun = parcel.readValue(String::class.java.classLoader) as String?
        fromOver = parcel.readValue(String::class.java.classLoader) as String?
        toOver = parcel.readValue(String::class.java.classLoader) as String?
        matchOver = parcel.readValue(String::class.java.classLoader) as String?
        teamAName = parcel.readValue(String::class.java.classLoader) as String?
        teamBName = parcel.readValue(String::class.java.classLoader) as String?
        isPlayerPro = parcel.readValue(Int::class.java.classLoader) as Int?
        extras = parcel.readValue(String::class.java.classLoader) as String?
        scoringRegion = parcel.readValue(String::class.java.classLoader) as String?
        battingHand = parcel.readValue(String::class.java.classLoader) as String?
        bowlingStyle = parcel.readValue(String::class.java.classLoader) as String?
        wicketType = parcel.readValue(String::class.java.classLoader) as String?
        title = parcel.readValue(String::class.java.classLoader) as String?
        extraNote = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Writes each field with writeValue, which puts a type tag before the value, so nullable
     * fields need no separate null flag; the write order here is the contract the parcel
     * constructor reads against.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing starts at matchId and ends at extraNote, 49 values in all; a new field must be
        // added at the same position here and in the parcel constructor.
        dest.writeValue(matchId)
        dest.writeValue(playerId)
        dest.writeValue(name)
        dest.writeValue(profilePhoto)
        dest.writeValue(logo)
        dest.writeValue(runs)
        dest.writeValue(balls)
        dest.writeValue(sr)
        dest.writeValue(teamId)
        dest.writeValue(teamName)
        dest.writeValue(overs)
        dest.writeValue(wickets)
        dest.writeValue(fours)
        dest.writeValue(sixes)
        dest.writeValue(maidens)
        dest.writeValue(economy)
        dest.writeValue(inning)
        dest.writeValue(forWicket)
        dest.writeValue(playerAId)
        dest.writeValue(playerBId)
        dest.writeValue(playerAName)
        dest.writeValue(playerBName)
        dest.writeValue(playerARuns)
        dest.writeValue(playerBRuns)
        dest.writeValue(playerABalls)
        dest.writeValue(playerBBalls)
        dest.writeValue(playerATotalRuns)
        dest.writeValue(playerBTotalRuns)
        dest.writeValue(playerATotalBalls)
        dest.writeValue(playerBTotalBalls)
        dest.writeValue(playerAProfilePhoto)
        dest.writeValue(playerBProfilePhoto)
        dest.writeValue(isPlayerAPro)
        dest.writeValue(isPlayerBPro)
        dest.writeValue(fromRun)
        dest.writeValue(toRun)
        dest.writeValue(fromOver)
        dest.writeValue(toOver)
        dest.writeValue(matchOver)
        dest.writeValue(teamAName)
        dest.writeValue(teamBName)
        dest.writeValue(isPlayerPro)
        dest.writeValue(extras)
        dest.writeValue(scoringRegion)
        dest.writeValue(battingHand)
        dest.writeValue(bowlingStyle)
        dest.writeValue(wicketType)
        dest.writeValue(title)
        dest.writeValue(extraNote)
    }

    /**
     * Returns 0 because the record holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HighlightsPlayerData> = object : Parcelable.Creator<HighlightsPlayerData> {
            // Passes the parcel to the secondary constructor, which reads the fields in write
            // order.
            override fun createFromParcel(parcel: Parcel): HighlightsPlayerData = HighlightsPlayerData(parcel)

            // Returns an array of nulls of the given size, as the Creator contract asks for when a
            // typed array of records is read.
            override fun newArray(size: Int): Array<HighlightsPlayerData?> = arrayOfNulls(size)
        }

        /**
         * Gives an empty record, the same as the no-argument constructor, with every mapped field
         * null and itemTypeId 0.
         */
        fun newInstance() = HighlightsPlayerData()
    }

    /**
     * The adapter calls this for each position to pick a layout, so a record with itemTypeId set
     * to TYPE_BOWLING gets view type 2, and one never assigned gets 0.
     */
    override fun getItemType(): Int {
        return itemTypeId
    }
}
