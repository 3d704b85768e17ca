/*
 * Describes one over as nullable Ints: the over number, whether it is a power play, the power play
 * number and a disable flag; Gson parses it and it is passed as a Parcelable. Each field is
 * parcelled as a presence byte, followed by the Int only when the field is non-null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PowerPlayOver : Parcelable {

    @SerializedName("over")
    @Expose
    var over: Int? = null

    @SerializedName("is_power_play")
    @Expose
    var isPowerPlay: Int? = null

    /**
     * Unlike the other fields, this one carries no Gson annotations.
     */
    var isDisable: Int? = null

    @SerializedName("power_play_number")
    @Expose
    var powerPlayNumber: Int? = null

    constructor(parcel: Parcel) {
        over = if (parcel.readByte() == 0.toByte()) null else parcel.readInt()
        isPowerPlay = if (parcel.readByte() == 0.toByte()) null else parcel.readInt()
        powerPlayNumber = if (parcel.readByte() == 0.toByte()) null else parcel.readInt()
        // Fields are read in the order over, isPowerPlay, powerPlayNumber, isDisable, which
        // matches writeToParcel.
        isDisable = if (parcel.readByte() == 0.toByte()) null else parcel.readInt()
    }

    /**
     * Leaves powerPlayNumber and isDisable null.
     */
    constructor(over: Int?, isPowerPlay: Int?) {
        this.over = over
        this.isPowerPlay = isPowerPlay
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: over = 5 with isPowerPlay null writes byte 1 and int 5, then byte 0 with no
        // int, and reading it back restores 5 and null.
        if (over == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(over!!)
        }
        if (isPowerPlay == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(isPowerPlay!!)
        }
        if (powerPlayNumber == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(powerPlayNumber!!)
        }
        if (isDisable == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(isDisable!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PowerPlayOver> = object : Parcelable.Creator<PowerPlayOver> {
            override fun createFromParcel(parcel: Parcel): PowerPlayOver {
                return PowerPlayOver(parcel)
            }

            override fun newArray(size: Int): Array<PowerPlayOver?> {
                return arrayOfNulls(size)
            }
        }
    }


}
