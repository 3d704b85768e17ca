/*
 * Holds one leaderboard match row of date, opponent, score and match id. Its single constructor
 * takes a Parcel, so it is built only from one.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each property initializer reads the next value from the parcel, so declaration order sets read
 * order and must match writeToParcel: date, team name, score, match id. The match id is cast to a
 * non-null Int, so a parcel holding null there makes that cast throw.
 */
class LeaderBoardMatchInfo(parcel: Parcel) : Parcelable {
    @SerializedName("match_date")
    @Expose
    var date: String? = parcel.readValue(String::class.java.classLoader) as String?

    @Expose
    @SerializedName("opponent_team_name")
    var teamName: String? = parcel.readValue(String::class.java.classLoader) as String?

    @Expose
    @SerializedName("score")
    var score: String? = parcel.readValue(String::class.java.classLoader) as String?

    @Expose
    @SerializedName("match_id")
    var matchId: Int = parcel.readValue(Int::class.java.classLoader) as Int

    companion object CREATOR : Parcelable.Creator<LeaderBoardMatchInfo> {
        override fun createFromParcel(parcel: Parcel): LeaderBoardMatchInfo {
            return LeaderBoardMatchInfo(parcel)
        }

        override fun newArray(size: Int): Array<LeaderBoardMatchInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeValue(date)
            writeValue(teamName)
            writeValue(score)
            writeValue(matchId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
