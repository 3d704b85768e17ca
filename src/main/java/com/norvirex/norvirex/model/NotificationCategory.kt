/*
 * Models a notification category and its subcategory, built either from a JSON object or from a
 * Parcel. The JSON constructor accepts two key spellings for the subcategory id and for the active
 * flag, and the second key wins when it is present. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, so a new field has to be added to both in step.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class NotificationCategory : Parcelable {

    var categoryId = 0
    var categoryName: String? = null
    var subCategoryName: String? = null
    var photo: String? = null
    var isActive = false
    var subCategoryId = 0
    var categoryDescription: String? = null
    var subCategoryDesc:String?=null

    constructor() {
        // Intentionally empty
    }

    /**
     * optInt and optString do not throw on a missing key: an absent int becomes 0 and an absent
     * string becomes an empty string, not null.
     */
    constructor(jsonObject: JSONObject) {
        categoryId = jsonObject.optInt("category_id")
        categoryName = jsonObject.optString("category_name")
        subCategoryName = jsonObject.optString("subcategory_name")
        photo = jsonObject.optString("category_photo")
        subCategoryId = jsonObject.optInt("subcategory_id")
        if (jsonObject.has("sub_category_id"))
        {
            subCategoryId = jsonObject.optInt("sub_category_id")
        }
        categoryDescription = jsonObject.optString("category_description")
        subCategoryDesc = jsonObject.optString("subcategory_desc")
        // The flag is true only for the integer 1; for {"is_active":1,"is_enable":0} this line
        // gives true and the override below turns it false.
        isActive = jsonObject.optInt("is_active")==1
        if (jsonObject.has("is_enable"))
        {
            isActive = jsonObject.optInt("is_enable")==1
        }
    }

    constructor(parcel: Parcel) {
        categoryId = parcel.readInt()
        categoryName = parcel.readString()
        subCategoryName = parcel.readString()
        photo = parcel.readString()
        isActive = parcel.readByte().toInt() != 0
        subCategoryId = parcel.readInt()
        categoryDescription = parcel.readString()
        subCategoryDesc = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(subCategoryName)
        parcel.writeString(photo)
        // The boolean travels as a single byte, 1 or 0, which matches the non-zero test on read.
        parcel.writeByte((if (isActive) 1 else 0).toByte())
        parcel.writeInt(subCategoryId)
        parcel.writeString(categoryDescription)
        parcel.writeString(subCategoryDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationCategory> = object : Parcelable.Creator<NotificationCategory> {
            override fun createFromParcel(parcel: Parcel): NotificationCategory {
                return NotificationCategory(parcel)
            }

            override fun newArray(size: Int): Array<NotificationCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
