/*
 * Describes one match format choice: its id, category, display text, number of innings and match
 * type. Gson maps each field from its JSON key. Parcel copies pass through writeToParcel and the
 * Parcel constructor, which both keep the field order id, matchCategoryId, text, matchInning,
 * matchTypeId. Every field is nullable and stays null when its key is absent.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MatchFormatModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("match_category_id")
    @Expose
    var matchCategoryId: Int? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("match_inning")
    @Expose
    var matchInning: Int? = null

    @SerializedName("match_type_id")
    @Expose
    var matchTypeId: Int? = null

    /**
     * Each readValue takes back the tagged value that writeValue stored, so nulls survive the
     * round trip.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as Int?
        matchCategoryId = parcel.readValue(Int::class.java.classLoader) as Int?
        text = parcel.readValue(String::class.java.classLoader) as String?
        matchInning = parcel.readValue(Int::class.java.classLoader) as Int?
        matchTypeId = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * Order must stay in step with the Parcel constructor; adding a field means adding it at the
     * same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(matchCategoryId)
        parcel.writeValue(text)
        parcel.writeValue(matchInning)
        parcel.writeValue(matchTypeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchFormatModel> {
        override fun createFromParcel(parcel: Parcel): MatchFormatModel {
            return MatchFormatModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchFormatModel?> {
            return arrayOfNulls(size)
        }
    }
}
