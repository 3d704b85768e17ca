/*
 * Groups four nested MatchServices records from a JSON response, one each for ground, umpires,
 * scorers and commentators, and makes the group a Parcelable. Gson fills it through the
 * no-argument constructor. Parcel copies go through writeToParcel and the Parcel constructor,
 * which must keep the same field order. Any of the four may be null, both in JSON and after
 * unparcelling.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MatchEcoSystemRateModel() : Parcelable {
    @SerializedName("match_ground")
    @Expose
    var matchGround: MatchServices? = null

    @SerializedName("match_umpires")
    @Expose
    var matchUmpires: MatchServices? = null

    @SerializedName("match_scorers")
    @Expose
    var matchScorers: MatchServices? = null

    @SerializedName("match_commentators")
    @Expose
    var matchCommentators: MatchServices? = null

    /**
     * The MatchServices class loader lets readValue rebuild the nested objects. The read order
     * must match the write order below: ground, umpires, scorers, commentators.
     */
    constructor(parcel: Parcel) : this() {
        matchGround = parcel.readValue(MatchServices::class.java.classLoader) as MatchServices?
        matchUmpires = parcel.readValue(MatchServices::class.java.classLoader) as MatchServices?
        matchScorers = parcel.readValue(MatchServices::class.java.classLoader) as MatchServices?
        matchCommentators = parcel.readValue(MatchServices::class.java.classLoader) as MatchServices?
    }

    /**
     * Each nested value is written with a type tag, so a null entry round-trips as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(matchGround)
        parcel.writeValue(matchUmpires)
        parcel.writeValue(matchScorers)
        parcel.writeValue(matchCommentators)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchEcoSystemRateModel> {
        override fun createFromParcel(parcel: Parcel): MatchEcoSystemRateModel {
            return MatchEcoSystemRateModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchEcoSystemRateModel?> {
            return arrayOfNulls(size)
        }
    }
}
