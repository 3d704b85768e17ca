/*
 * Holds a tag's numeric id and optional name, filled from a JSON object, by Gson through the
 * exposed snake_case fields, or from a Parcel. writeToParcel puts the id first and then the name,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

class TagModel(@Expose
         @SerializedName("tag_id")
         var tagId:Int,
         tagName:String

):Parcelable {

    @Expose
    @SerializedName("tag_name")
    var tagName: String? = tagName

    /**
     * optInt gives 0 when "tag_id" is missing, and optString supplies its own default for a
     * missing "tag_name", so building from JSON does not throw on absent keys.
     */
    constructor(jsonObject: JSONObject) : this(
        tagId = jsonObject.optInt("tag_id"),
        tagName = jsonObject.optString("tag_name")
    )

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        "") {
        // The name handed to the primary constructor is replaced here by the second parcel value.
        // That value can be null, because writeValue accepts a null name.
        tagName = parcel.readValue(String::class.java.classLoader) as String?
    }


    constructor() : this(0,"")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tagId)
        parcel.writeValue(tagName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagModel> {
        override fun createFromParcel(parcel: Parcel): TagModel {
            return TagModel(parcel)
        }

        override fun newArray(size: Int): Array<TagModel?> {
            return arrayOfNulls(size)
        }
    }
}
