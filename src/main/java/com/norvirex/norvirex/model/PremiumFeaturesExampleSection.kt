/*
 * Pairs a title with a list of Content photos for a premium-features example block, read from JSON
 * by Gson and carried as a Parcelable. The title is written before the list, and the Parcel
 * constructor reads them in that same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PremiumFeaturesExampleSection() : Parcelable {

    @SerializedName("photos")
    @Expose
    var photos: List<Content>? = ArrayList()

    @SerializedName("title")
    @Expose
    var title: String? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        val photos = this.photos
        // photos is the new empty ArrayList from this(), so this check passes and readList appends
        // the parceled items into it.
        if (photos != null) {
            parcel.readList(photos, Content::class.java.classLoader)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeList(photos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PremiumFeaturesExampleSection> {
        override fun createFromParcel(parcel: Parcel): PremiumFeaturesExampleSection {
            return PremiumFeaturesExampleSection(parcel)
        }

        override fun newArray(size: Int): Array<PremiumFeaturesExampleSection?> {
            return arrayOfNulls(size)
        }
    }
}
