/*
 * Carries the settings for automatically scheduling a tournament round (teams, start date and
 * time, match length, breaks, weekdays, overs and bowler limits, ball type) between Android
 * components as a Parcelable. A Parcel has no field names, so the Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order and with the same read and write
 * types. Adding, removing or reordering a field means changing both methods together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

class AutoScheduleData() : Parcelable {
    var matchInning: Int = 0
    var tournamentId: Int = 0
    var tournamentRoundId: Int = 0
    var totalTeams: Int = 0
    var startDate: String? = ""
    var startTime: String? = ""
    var matchDuration: String? = ""
    var breakTime: String? = ""
    var dailyPerGroundMatches: String? = ""
    /**
     * Holds the weekdays as boxed Ints, and is the list that the Parcel constructor fills in
     * place.
     */
    var weekDays: java.util.ArrayList<Int> = ArrayList()
    var numberOfTimeTeamPlay: String? = ""
    var matchType: String? = ""
    var matchOvers: Int = 0
    var matchBalls: Int = 0
    var ballsPerBowler: Int = 0
    var oversPerBowler: Int = 0
    var oversPerPair: Int = 0
    var cityId: Int = 0
    var ballType: String? = ""
    var tournamentRoundName: String? = ""
    var tournamentName: String? = ""

    constructor(parcel: Parcel) : this() {
        matchInning = parcel.readInt()
        tournamentId = parcel.readInt()
        tournamentRoundId = parcel.readInt()
        totalTeams = parcel.readInt()
        // writeString keeps nulls, so any of the String? fields can come back null even though
        // each one starts as "".
        startDate = parcel.readString()
        startTime = parcel.readString()
        matchDuration = parcel.readString()
        breakTime = parcel.readString()
        dailyPerGroundMatches = parcel.readString()
        // readList appends into weekDays rather than replacing it. This works because the list is
        // still the empty one from its initializer here, so the restored list holds exactly the
        // written entries.
        parcel.readList(weekDays, Int::class.java.classLoader)
        numberOfTimeTeamPlay = parcel.readString()
        matchType = parcel.readString()
        matchOvers = parcel.readInt()
        matchBalls = parcel.readInt()
        ballsPerBowler = parcel.readInt()
        oversPerBowler = parcel.readInt()
        oversPerPair = parcel.readInt()
        cityId = parcel.readInt()
        ballType = parcel.readString()
        tournamentRoundName = parcel.readString()
        tournamentName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(matchInning)
        parcel.writeInt(tournamentId)
        parcel.writeInt(tournamentRoundId)
        parcel.writeInt(totalTeams)
        parcel.writeString(startDate)
        parcel.writeString(startTime)
        parcel.writeString(matchDuration)
        parcel.writeString(breakTime)
        parcel.writeString(dailyPerGroundMatches)
        parcel.writeList(weekDays)
        parcel.writeString(numberOfTimeTeamPlay)
        parcel.writeString(matchType)
        parcel.writeInt(matchOvers)
        parcel.writeInt(matchBalls)
        parcel.writeInt(ballsPerBowler)
        parcel.writeInt(oversPerBowler)
        parcel.writeInt(oversPerPair)
        parcel.writeInt(cityId)
        parcel.writeString(ballType)
        parcel.writeString(tournamentRoundName)
        parcel.writeString(tournamentName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the class exposes the static CREATOR field the Parcel
     * framework uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AutoScheduleData> {
        override fun createFromParcel(parcel: Parcel): AutoScheduleData {
            return AutoScheduleData(parcel)
        }

        override fun newArray(size: Int): Array<AutoScheduleData?> {
            return arrayOfNulls(size)
        }
    }
}
