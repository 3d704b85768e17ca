/*
 * Holds one looking-for post, built from a server JSON object or rebuilt from a Parcel. It also
 * serves as a multi-type list entry whose item type is ITEM_TYPE when parsed from JSON.
 * writeToParcel and the Parcel constructor must keep the same field order, because each read takes
 * the next value written. Missing JSON keys leave the defaults: empty strings, zero, false and
 * empty id lists.
 */
package com.norvirex.norvirex.lookingfor.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import org.json.JSONArray
import org.json.JSONObject

class LookingFor() : Parcelable , MultiItemEntity {
    /**
     * Nullable, yet only ever set to an Int, so the !! in getItemType holds; it stays 0 after the
     * no-arg constructor.
     */
    private var itemType: Int? = 0
    var userId: Int? = 0
    var userName = ""
    var id = ""
    var profilePhoto = ""
    var countryCode = ""
    var mobile = ""
    var type = ""
    var text = ""
    var howToContact = ""
    var timeAgo = ""
    var typeIcon = ""
    var typeColor = ""
    var shareText = ""
    var isPro: Int? = 0
    var typeName = ""
    var closed: Boolean = false
    val isClosed: Boolean get() = closed
    var comment = ""
    var ballTypeIds = mutableListOf<Int>()
    var cityIds = mutableListOf<Int>()
    var groundIds = mutableListOf<Int>()

    constructor(json: JSONObject) : this() {
        setItemType(ITEM_TYPE)
        userId = json.optInt("user_id")
        id = json.optString("_id")
        userName = json.optString("user_name")
        profilePhoto = json.optString("profile_photo")
        countryCode = json.optString("country_code")
        mobile = json.optString("mobile")
        type = json.optString("type")
        text = json.optString("text")
        howToContact = json.optString("how_to_contact")
        timeAgo = json.optString("time_ago")
        typeIcon = json.optString("type_icon")

        // typeColor is kept only if AppUtils.isValidColor accepts it; otherwise it stays empty, so
        // the adapters fall back to white.
        if (AppUtils.isValidColor(json.optString("type_color"))) {
            typeColor = json.optString("type_color")
        }

        shareText = json.optString("share_text")
        isPro = json.optInt("is_pro")
        closed = json.optBoolean("is_closed", false)
        // typeName is read from the same type key as type.
        typeName = json.optString("type")
        comment = json.optString("comment")


        // Each array element must already be an Int; any other JSON value, such as a string id,
        // makes the cast throw ClassCastException. A missing or empty array leaves the list empty.
        val arrayBall: JSONArray? = json.optJSONArray("ball_type_id")
        if (arrayBall != null && arrayBall.length() > 0) {
            repeat(arrayBall.length()) {
                ballTypeIds.add(arrayBall.get(it) as Int)
            }
        }

        val arraylocation: JSONArray? = json.optJSONArray("city_id")
        if (arraylocation != null && arraylocation.length() > 0) {
            repeat(arraylocation.length()) {
                cityIds.add(arraylocation.get(it) as Int)
            }
        }
        val arrayGroundId: JSONArray? = json.optJSONArray("ground_id")
        if (arrayGroundId != null && arrayGroundId.length() > 0) {
            repeat(arrayGroundId.length()) {
                groundIds.add(arrayGroundId.get(it) as Int)
            }
        }

    }

    /**
     * Reads fields in writeToParcel's order; the three id lists come last, as cities, grounds,
     * then ball types, appended to the empty lists.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readInt()
        itemType =  parcel.readInt()
        id =  parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        profilePhoto = parcel.readString() ?: ""
        countryCode = parcel.readString() ?: ""
        mobile = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
        howToContact = parcel.readString() ?: ""
        timeAgo = parcel.readString() ?: ""
        typeIcon = parcel.readString() ?: ""
        typeColor = parcel.readString() ?: ""
        shareText = parcel.readString() ?: ""
        typeName = parcel.readString() ?: ""
        comment = parcel.readString() ?: ""
        isPro = parcel.readInt()
        // closed travels as one byte, 1 for true and 0 for false.
        closed = parcel.readByte() != 0.toByte()
        parcel.readList(cityIds, Int::class.java.classLoader)
        parcel.readList(groundIds, Int::class.java.classLoader)
        parcel.readList(ballTypeIds, Int::class.java.classLoader)
    }

    override fun getItemType(): Int {
        return itemType!!
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // userId, itemType and isPro are written only when non-null, while the Parcel constructor
        // always reads them, so all three must be non-null for later fields to line up.
        userId?.let { parcel.writeInt(it) }
        itemType?.let { parcel.writeInt(it) }
        parcel.writeString(id)
        parcel.writeString(userName)
        parcel.writeString(profilePhoto)
        parcel.writeString(countryCode)
        parcel.writeString(mobile)
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(howToContact)
        parcel.writeString(timeAgo)
        parcel.writeString(typeIcon)
        parcel.writeString(typeColor)
        parcel.writeString(shareText)
        parcel.writeString(typeName)
        parcel.writeString(comment)
        isPro?.let { parcel.writeInt(it) }
        parcel.writeByte((if (closed) 1 else 0).toByte())
        parcel.writeList(cityIds)
        parcel.writeList(groundIds)
        parcel.writeList(ballTypeIds)
    }

    companion object CREATOR : Parcelable.Creator<LookingFor> {
        override fun createFromParcel(parcel: Parcel): LookingFor {
            return LookingFor(parcel)
        }

        override fun newArray(size: Int): Array<LookingFor?> {
            return arrayOfNulls(size)
        }

        const val ITEM_TYPE = 2
    }

}
