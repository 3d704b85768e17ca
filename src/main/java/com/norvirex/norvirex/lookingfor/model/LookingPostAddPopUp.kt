/*
 * Gson-mapped message with a type, button texts, a color, a relevance flag, two icon fields, and
 * city and ground ids, which can also travel as a Parcelable. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them.
 */
package com.norvirex.norvirex.lookingfor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LookingPostAddPopUp: Parcelable {

    /**
     * icon holds the type_id value, while the icon key maps to icon2; icon is not written to the
     * parcel, so it is null after unparcelling.
     */
    @SerializedName("type_id")

    @Expose

    var icon: String? = null

    /** The post's card type id (the type_id key, which icon holds). */
    val typeId: String? get() = icon

    @SerializedName("city_id")

    @Expose

    var cityIds = mutableListOf<Int>()

    /** The first of cityIds, as the filters' ids are written. */
    val cityId: String? get() = cityIds.firstOrNull()?.toString()

    @SerializedName("ground_id")

    @Expose

    var groundIds = mutableListOf<Int>()

    @SerializedName("type")

    @Expose

    var type: String? = null

    @SerializedName("is_relevant")

    @Expose

    var isRelevant: Int? = null

    @SerializedName("icon")

    @Expose

    var icon2: String? = null

    @SerializedName("primary_button_text")

    @Expose

    var primaryButtonText: String? = null

    @SerializedName("secondary_button_text")

    @Expose

    var secondaryButtonText: String? = null

    @SerializedName("message")

    @Expose

    var message: String? = null

    @SerializedName("color")

    @Expose

    var color: String? = null


    constructor()

    constructor(`in`: Parcel) : this() {
        this.type = `in`.readString()
        // writeValue and readValue keep a null isRelevant null, which writeInt could not.
        this.isRelevant = `in`.readValue(Int::class.java.classLoader) as? Int
        this.icon2 = `in`.readString()
        this.primaryButtonText = `in`.readString()
        this.secondaryButtonText = `in`.readString()
        this.message = `in`.readString()
        this.color = `in`.readString()
        // The lists are appended to the empty ones set by the field initializers, cities before
        // grounds, as written.
        `in`.readList(cityIds, Int::class.java.classLoader)
        `in`.readList(groundIds, Int::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeValue(isRelevant)
        dest.writeString(icon2)
        dest.writeString(primaryButtonText)
        dest.writeString(secondaryButtonText)
        dest.writeString(message)
        dest.writeString(color)
        dest.writeList(cityIds)
        dest.writeList(groundIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LookingPostAddPopUp> {
        override fun createFromParcel(`in`: Parcel): LookingPostAddPopUp {
            return LookingPostAddPopUp(`in`)
        }

        override fun newArray(size: Int): Array<LookingPostAddPopUp?> {
            return arrayOfNulls(size)
        }
    }
}
