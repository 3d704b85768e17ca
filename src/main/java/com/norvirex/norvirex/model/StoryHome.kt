/*
 * Holds one item with an id, a type, a type code and type id, an icon, a viewed value, a hash code
 * and a data string, filled by Gson from the annotated JSON keys and passed as a Parcelable.
 * writeToParcel and the Parcel constructor use one fixed order of eight fields. publishDate is not
 * among them, so a copy rebuilt from a Parcel has publishDate null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StoryHome() : Parcelable {


    @Expose
    @SerializedName("published_date")
    var publishDate: String? = null

    /**
     * Gson uses the no-argument constructor, so -1 stays when the JSON lacks this key.
     */
    @Expose
    @SerializedName("type_code")
    var typeCode: Int = -1

    @Expose
    @SerializedName("type_id")
    var typeId: Int = -1

    @Expose
    @SerializedName("my_data")
    var data: String? = ""


    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("icon")
    var icon: String? = null

    @Expose
    @SerializedName("is_viewed")
    var isViewed = 0

    @Expose
    @SerializedName("hash_code")
    var hashCode: String? = null

    /**
     * The three Int fields are cast with as Int, which throws on null. writeToParcel always writes
     * them as non-null Ints.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        typeCode = parcel.readValue(Int::class.java.classLoader) as Int
        typeId = parcel.readValue(Int::class.java.classLoader) as Int
        icon = parcel.readString()
        isViewed = parcel.readValue(Int::class.java.classLoader) as Int
        hashCode = parcel.readString()
        data = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeValue(typeCode)
        parcel.writeValue(typeId)
        parcel.writeString(icon)
        parcel.writeValue(isViewed)
        parcel.writeString(hashCode)
        parcel.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoryHome> {
        override fun createFromParcel(parcel: Parcel): StoryHome {
            return StoryHome(parcel)
        }

        override fun newArray(size: Int): Array<StoryHome?> {
            return arrayOfNulls(size)
        }
    }


}
