/*
 * Holds one row of figures (innings, overs, wickets, average, the SR value, economy) plus a type
 * label, every value a nullable string. Gson fills it from the JSON keys named in the annotations,
 * and Android passes it between components as a Parcelable. writeToParcel writes the seven fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The two lists must therefore change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SpinVsPaceData() : Parcelable {

    @Expose
    @SerializedName("innings")
    var innings: String? = null

    @Expose
    @SerializedName("overs")
    var overs: String? = null

    @Expose
    @SerializedName("wickets")
    var wickets: String? = null

    @Expose
    @SerializedName("avg")
    var avg: String? = null

    @Expose
    @SerializedName("SR")
    var sR: String? = null

    @Expose
    @SerializedName("economy")
    var economy: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    /**
     * Each readValue takes the next slot, so the order here must match writeToParcel. writeValue
     * tags each entry with its type, which lets a null field come back as null.
     */
    constructor(parcel: Parcel) : this() {
        innings = parcel.readValue(String::class.java.classLoader) as String?
        overs = parcel.readValue(String::class.java.classLoader) as String?
        wickets = parcel.readValue(String::class.java.classLoader) as String?
        avg = parcel.readValue(String::class.java.classLoader) as String?
        sR = parcel.readValue(String::class.java.classLoader) as String?
        economy = parcel.readValue(String::class.java.classLoader) as String?
        type = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(innings)
        parcel.writeValue(overs)
        parcel.writeValue(wickets)
        parcel.writeValue(avg)
        parcel.writeValue(sR)
        parcel.writeValue(economy)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpinVsPaceData> = object : Parcelable.Creator<SpinVsPaceData> {
            override fun createFromParcel(parcel: Parcel): SpinVsPaceData {
                return SpinVsPaceData(parcel)
            }

            override fun newArray(size: Int): Array<SpinVsPaceData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
