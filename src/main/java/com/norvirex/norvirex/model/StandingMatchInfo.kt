/*
 * Describes one match in a team's standing record (match date, opponent name, win-by text, match
 * id, an is-won value and the winning team id), filled by Gson from the annotated JSON keys. It
 * moves between Android components as a Parcelable. The init block and writeToParcel share one
 * field order, so a change to either must be made to both.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Team standing wise matches information
 * @property teamName String?
 * @property date String?
 * @property winBy String?
 * @property matchId Int
 * @property isWon Int
 * @property wonTeamId Int
 */
class StandingMatchInfo(parcel: Parcel) : Parcelable {
    @Expose
    @SerializedName("match_date")
    var date: String?

    @Expose
    @SerializedName("opponent_team_name")
    var teamName: String?

    @Expose
    @SerializedName("win_by")
    var winBy: String?

    @Expose
    @SerializedName("match_id")
    var matchId: Int

    @Expose
    @SerializedName("is_won")
    var isWon: Int

    @Expose
    @SerializedName("won_team_id")
    var wonTeamId: Int

    /**
     * None of the six properties has an initializer, so this block must assign every one of them.
     * The three Int reads use a non-null cast that throws if the slot holds null. writeToParcel
     * never writes null there because those properties are non-null Int.
     */
    init {
        date = parcel.readValue(String::class.java.classLoader) as String?
        teamName = parcel.readValue(String::class.java.classLoader) as String?
        winBy = parcel.readValue(String::class.java.classLoader) as String?
        matchId = parcel.readValue(Int::class.java.classLoader) as Int
        isWon = parcel.readValue(Int::class.java.classLoader) as Int
        wonTeamId = parcel.readValue(Int::class.java.classLoader) as Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(date)
        parcel.writeValue(teamName)
        parcel.writeValue(winBy)
        parcel.writeValue(matchId)
        parcel.writeValue(isWon)
        parcel.writeValue(wonTeamId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StandingMatchInfo> {
        override fun createFromParcel(parcel: Parcel): StandingMatchInfo {
            return StandingMatchInfo(parcel)
        }

        override fun newArray(size: Int): Array<StandingMatchInfo?> {
            return arrayOfNulls(size)
        }
    }
}
