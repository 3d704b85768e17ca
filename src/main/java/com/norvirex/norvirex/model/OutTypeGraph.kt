/*
 * Holds one row of counts keyed by team, inning, player and dismiss or bowling type, filled by
 * Gson from JSON or built directly through the six-argument constructor, and parceled for passing
 * between Android components. Nullable Ints use writeValue/readValue so null survives. The Strings
 * use writeString/readString, which also carry null. The non-null counters use writeInt/readInt.
 * The Parcel constructor must read in exactly the order writeToParcel writes.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OutTypeGraph() : Parcelable {
    @SerializedName("team_id")
    @Expose
    var teamId: Int? = null

    @SerializedName("inning")
    @Expose
    var inning: Int? = null

    @SerializedName("player_id")
    @Expose
    var playerId: Int? = null

    @SerializedName("dismiss_type_id")
    @Expose
    var dismissTypeId: Int? = null

    @SerializedName("dismiss_id")
    @Expose
    var dismissId: Int? = null

    @SerializedName("dismiss_type")
    @Expose
    var dismissType: String? = null

    /**
     * The non-null counters compile to plain ints defaulting to 0, so a key missing from the JSON
     * leaves 0 rather than null.
     */
    @SerializedName("total_count")
    @Expose
    var totalCount: Int = 0


    @SerializedName("dismisstype_type")
    @Expose
    var dismisstypeType: String? = null

    @SerializedName("total_wickets")
    @Expose
    var totalWickets: Int = 0

    @SerializedName("player_a_total_count")
    @Expose
    var totalCountPlayerA: Int = 0

    @SerializedName("player_b_total_count")
    @Expose
    var totalCountPlayerB: Int = 0

    @SerializedName("fielding_type")
    @Expose
    var fieldingType: String? = null


    /**
     * Unlike the other ids this one is a String, and it is parceled with writeString to match.
     */
    @SerializedName("bowling_type_id")
    @Expose
    var bowlingTypeId: String? = null

    @SerializedName("bowling_type_name")
    @Expose
    var bowlingTypeName: String? = null

    @SerializedName("bowling_type_code")
    @Expose
    var bowlingTypeCode: String? = null

    constructor(parcel: Parcel) : this() {
        // as? turns a value of an unexpected type into null instead of throwing; these five reads
        // pair with the five writeValue calls that open writeToParcel.
        teamId = parcel.readValue(Int::class.java.classLoader) as? Int
        inning = parcel.readValue(Int::class.java.classLoader) as? Int
        playerId = parcel.readValue(Int::class.java.classLoader) as? Int
        dismissTypeId = parcel.readValue(Int::class.java.classLoader) as? Int
        dismissId = parcel.readValue(Int::class.java.classLoader) as? Int
        dismissType = parcel.readString()
        // This position must hold the int written by writeInt(totalCount); reordering it against
        // the neighbouring string reads misaligns everything after it.
        totalCount = parcel.readInt()
        dismisstypeType = parcel.readString()
        totalWickets = parcel.readInt()
        totalCountPlayerA = parcel.readInt()
        totalCountPlayerB = parcel.readInt()
        fieldingType = parcel.readString()
        bowlingTypeId = parcel.readString()
        bowlingTypeName = parcel.readString()
        bowlingTypeCode = parcel.readString()
    }

    /**
     * Sets only inning, dismissId, dismissType, totalCount and the bowling type id and name. The
     * other fields keep their initializers, so teamId, playerId and the remaining strings stay
     * null and the other three counters stay 0. For example, passing inning 1 and totalCount 7
     * gives totalWickets 0.
     */
    constructor(
        inning: Int?,
        dismissId: Int?,
        dismissType: String,
        totalCount: Int,
        bowlingTypeId: String,
        bowlingTypeName: String
    ) : this() {
        this.inning = inning
        this.dismissId = dismissId
        this.dismissType = dismissType
        this.totalCount = totalCount
        this.bowlingTypeId = bowlingTypeId
        this.bowlingTypeName = bowlingTypeName
    }


    /**
     * The order of these writes is the parcel layout the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(teamId)
        parcel.writeValue(inning)
        parcel.writeValue(playerId)
        parcel.writeValue(dismissTypeId)
        parcel.writeValue(dismissId)
        parcel.writeString(dismissType)
        parcel.writeInt(totalCount)
        parcel.writeString(dismisstypeType)
        parcel.writeInt(totalWickets)
        parcel.writeInt(totalCountPlayerA)
        parcel.writeInt(totalCountPlayerB)
        parcel.writeString(fieldingType)
        parcel.writeString(bowlingTypeId)
        parcel.writeString(bowlingTypeName)
        parcel.writeString(bowlingTypeCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the name the framework uses to rebuild instances; newArray returns a null-filled
     * array.
     */
    companion object CREATOR : Parcelable.Creator<OutTypeGraph> {
        override fun createFromParcel(parcel: Parcel): OutTypeGraph {
            return OutTypeGraph(parcel)
        }

        override fun newArray(size: Int): Array<OutTypeGraph?> {
            return arrayOfNulls(size)
        }
    }
}
