/*
 * Represents one sub-category from JSON, holding a category_master_id beside its own id, and
 * parcels it for passing between Android components. Besides the five keyed JSON fields, it
 * carries isSelected, which has @Expose but no @SerializedName, so Gson uses its field name as the
 * key. writeToParcel and the Parcel constructor move isSelected in the same last position, so a
 * selection set on the object stays with it when it is parcelled.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubCategoryData : Parcelable {
    /**
     * Defaults of 0 and the empty string remain for any key the JSON omits.
     */
    @SerializedName("sub_category_master_id")
    @Expose
    var subCategoryMasterId: Int? = 0

    @SerializedName("sub_category_name")
    @Expose
    var subCategoryName: String? = ""

    @SerializedName("sub_category_desc")
    @Expose
    var subCategoryDesc: String? = ""

    @SerializedName("category_master_id")
    @Expose
    var categoryMasterId: Int? = 0

    @SerializedName("sub_display_order")
    @Expose
    var subDisplayOrder: Int? = 0

    //custom
    @Expose
    var isSelected: Boolean? = false

    /**
     * Order must match writeToParcel. The casts are nullable, so a null written for any field
     * is read back as null.
     */
    constructor(parcel: Parcel) : this() {
        subCategoryMasterId = parcel.readValue(Int::class.java.classLoader) as Int?
        subCategoryName = parcel.readValue(String::class.java.classLoader) as String?
        subCategoryDesc = parcel.readValue(String::class.java.classLoader) as String?
        categoryMasterId = parcel.readValue(Int::class.java.classLoader) as Int?
        subDisplayOrder = parcel.readValue(Int::class.java.classLoader) as Int?
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    /**
     * isSelected is written last as a Boolean, matching the final as Boolean? read in the
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(subCategoryMasterId)
        dest.writeValue(subCategoryName)
        dest.writeValue(subCategoryDesc)
        dest.writeValue(categoryMasterId)
        dest.writeValue(subDisplayOrder)
        dest.writeValue(isSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor()

    companion object CREATOR : Parcelable.Creator<SubCategoryData> {
        override fun createFromParcel(parcel: Parcel): SubCategoryData {
            return SubCategoryData(parcel)
        }

        override fun newArray(size: Int): Array<SubCategoryData?> {
            return arrayOfNulls(size)
        }
    }
}
