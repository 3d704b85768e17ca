/*
 * Describes one score row that Gson fills from JSON, and that the multi-item RecyclerView adapter
 * of the BaseRecyclerViewAdapterHelper library shows either as a list row or as a grid.
 * getItemType picks the layout from whether the data list is present, not from a stored type.
 * writeToParcel writes the values in one fixed order, which differs from the declaration order and
 * puts the data list last, and the Parcel constructor reads them in that same order, so both must
 * change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ScoreOnGroundData : Parcelable, MultiItemEntity {

    /**
     * total_run : 233
     * total_wicket : 7
     * match_id : 31565
     * score_inning : 1
     * match_inning : 1
     * over_played : 50 of 50 Overs
     * team_a_id : 114190
     * team_b_id : 114189
     * highlight_team_id : 114190
     * won_team_id : 114190
     * team_a_name : ODISHA XI
     * team_b_name : WEST BENGAL XI
     */
    @SerializedName("data")
    @Expose
    var data: List<TitleValueModel>? = null

    /**
     * These are instance properties, not constants, so they are reached through an object; 1 marks
     * a list row and 2 a grid row.
     */
    val TYPE_LIST = 1
    val TYPE_GRID = 2

    private val itemType = 1

    /**
     * Returns 2 when data is non-null, even if that list is empty, and 1 when it is null; for
     * example, an object from newInstance has null data and gives 1.
     */
    override fun getItemType(): Int {
        return if (data != null) {
            TYPE_GRID
        } else {
            TYPE_LIST
        }
    }

    @SerializedName("total_run")
    @Expose
    var totalRun: Int?=null

    @SerializedName("total_wicket")
    @Expose
    var totalWicket: Int?=null

    @SerializedName("match_id")
    @Expose
    var matchId: Int?=null

    @SerializedName("score_inning")
    @Expose
    var scoreInning: Int?=null

    @SerializedName("match_inning")
    @Expose
    var matchInning: Int?=null

    @SerializedName("over_played")
    @Expose
    var overPlayed: String?=null

    @SerializedName("team_a_id")
    @Expose
    var teamAId: Int?=null

    @SerializedName("team_b_id")
    @Expose
    var teamBId: Int?=null

    @SerializedName("won_team_id")
    @Expose
    var wonTeamId: Int?=null

    @SerializedName("team_a_name")
    @Expose
    var teamAName: String?=null

    @SerializedName("team_b_name")
    @Expose
    var teamBName: String?=null

    @SerializedName("highlight_team_id")
    @Expose
    var highlightTeamId: Int?=null

    @SerializedName("title")
    @Expose
    var title: String?=null

    constructor(`in`: Parcel) {
        // Each readValue mirrors the writeValue at the same position in writeToParcel; reading one
        // step out of order would cast a value to the wrong type and throw ClassCastException.
        totalRun = `in`.readValue(Int::class.java.classLoader) as Int?
        totalWicket = `in`.readValue(Int::class.java.classLoader) as Int?
        matchId = `in`.readValue(Int::class.java.classLoader) as Int?
        scoreInning = `in`.readValue(Int::class.java.classLoader) as Int?
        matchInning = `in`.readValue(Int::class.java.classLoader) as Int?
        overPlayed = `in`.readValue(Int::class.java.classLoader) as String?
        teamAId = `in`.readValue(Int::class.java.classLoader) as Int?
        teamBId = `in`.readValue(Int::class.java.classLoader) as Int?
        wonTeamId = `in`.readValue(Int::class.java.classLoader) as Int?
        teamAName = `in`.readValue(String::class.java.classLoader) as String?
        teamBName = `in`.readValue(String::class.java.classLoader) as String?
        highlightTeamId = `in`.readValue(Int::class.java.classLoader) as Int?
        title = `in`.readValue(String::class.java.classLoader) as String?

        // readArrayList returns null when a null list was written, so data stays null in that case.
        @Suppress("UNCHECKED_CAST")
        data = `in`.readArrayList(TitleValueModel::class.java.classLoader) as List<TitleValueModel>?
    }

    constructor() {

    }

    companion object {

        /**
         * Returns an instance with every field null, so it counts as a list row.
         */
        fun newInstance(): ScoreOnGroundData {
            val scoreOnGroundData = ScoreOnGroundData()
            return scoreOnGroundData
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ScoreOnGroundData> = object : Parcelable.Creator<ScoreOnGroundData> {
            override fun createFromParcel(`in`: Parcel): ScoreOnGroundData {
                return ScoreOnGroundData(`in`)
            }

            override fun newArray(size: Int): Array<ScoreOnGroundData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * title is written before data, matching the Parcel constructor, which reads data last; this
     * keeps whether data is null or present, and with it the item type, intact across parceling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(totalRun)
        dest.writeValue(totalWicket)
        dest.writeValue(matchId)
        dest.writeValue(scoreInning)
        dest.writeValue(matchInning)
        dest.writeValue(overPlayed)
        dest.writeValue(teamAId)
        dest.writeValue(teamBId)
        dest.writeValue(wonTeamId)
        dest.writeValue(teamAName)
        dest.writeValue(teamBName)
        dest.writeValue(highlightTeamId)
        dest.writeValue(title)
        dest.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }
}
