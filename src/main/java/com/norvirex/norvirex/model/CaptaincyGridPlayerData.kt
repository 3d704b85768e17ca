/*
 * Holds one bowler and batsman pairing with a suggestion type and colour, parsed by Gson and
 * passed on as a Parcelable. The six fields are written with writeValue and read back with
 * readValue in the same order. Each value keeps its type tag, so null stays distinct from zero or
 * an empty string.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CaptaincyGridPlayerData() : Parcelable{

    @Expose
    @SerializedName("bowler_id")
    var bowlerId: Int? = null

    @Expose
    @SerializedName("bowler_name")
    var bowlerName: String? = null

    @Expose
    @SerializedName("batsman_id")
    var batsmanId:Int? = null

    @Expose
    @SerializedName("batsman_name")
    var batsmanName: String? = null

    @Expose
    @SerializedName("suggestion_type")
    var suggestionType: String? = null

    @Expose
    @SerializedName("color")
    var color: String? = null

    constructor(parcel: Parcel) : this() {
        // Int::class.java here is the primitive int class, whose class loader is null. readValue
        // needs no loader to rebuild a boxed Integer, so null ids come back as null.
        bowlerId = parcel.readValue(Int::class.java.classLoader) as Int?
        bowlerName = parcel.readValue(String::class.java.classLoader) as String?
        batsmanId = parcel.readValue(Int::class.java.classLoader) as Int?
        batsmanName = parcel.readValue(String::class.java.classLoader) as String?
        suggestionType = parcel.readValue(String::class.java.classLoader) as String?
        color = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(bowlerId)
        dest.writeValue(bowlerName)
        dest.writeValue(batsmanId)
        dest.writeValue(batsmanName)
        dest.writeValue(suggestionType)
        dest.writeValue(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptaincyGridPlayerData> {
        override fun createFromParcel(parcel: Parcel): CaptaincyGridPlayerData {
            return CaptaincyGridPlayerData(parcel)
        }

        override fun newArray(size: Int): Array<CaptaincyGridPlayerData?> {
            return arrayOfNulls(size)
        }
    }
}
