/*
 * Holds one scorer built from a Parcel, a JSON object or explicit values. writeToParcel and the
 * Parcel constructor share one order of typed writes and reads, so they must change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class ScorerModelKt : Parcelable {

    var userId: String? = null
    var name: String? = null
    var mobile: String? = null
    internal var isSelected: Boolean=false
    var profilePhoto: String? = null
    internal var isPlayerPro: Int = 0

    constructor()

    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        name = parcel.readString()
        mobile = parcel.readString()
        // The flag travels as one byte, 1 for true and 0 for false.
        isSelected = parcel.readByte() != 0.toByte()
        profilePhoto = parcel.readString()
        isPlayerPro = parcel.readInt()
    }

    constructor(jsonObject: JSONObject) : this() {

        // For a missing key, optString gives an empty string and optInt gives 0, so none of these
        // fields ends up null; isSelected is not read from JSON and stays false.
        userId = jsonObject.optString("user_id")
        name = jsonObject.optString("name")
        mobile = jsonObject.optString("mobile")
        profilePhoto = jsonObject.optString("profile_photo")
        isPlayerPro = jsonObject.optInt("is_player_pro")
    }

    /**
     * The parameters are nullable, but each !! throws NullPointerException if its argument is
     * null, so callers must pass non-null values.
     */
    constructor(userId: String?, name: String?, profilePhoto: String?, mobile: String?, playerPro: Int?) : this() {
        this.userId = userId!!
        this.name = name!!
        this.mobile = mobile!!
        this.profilePhoto = profilePhoto!!
        isPlayerPro = playerPro!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(profilePhoto)
        parcel.writeInt(isPlayerPro)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScorerModelKt> {
        override fun createFromParcel(parcel: Parcel): ScorerModelKt {
            return ScorerModelKt(parcel)
        }

        override fun newArray(size: Int): Array<ScorerModelKt?> {
            return arrayOfNulls(size)
        }
    }


}
