/*
 * Describes one catalogue category with its nested subcategories, which Gson fills from JSON and
 * which is passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the seven properties in one fixed order. CREATOR calls that constructor, so the
 * two sequences must stay aligned.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryData():Parcelable {

    @Expose
    @SerializedName("category_master_id")
    var categoryMasterId: Int? = 0

    @Expose
    @SerializedName("category_name")
    var categoryName = ""

    @Expose
    @SerializedName("category_desc")
    var categoryDesc = ""

    @Expose
    @SerializedName("category_photo")
    var categoryPhoto = ""

    @Expose
    @SerializedName("display_order")
    var displayOrder: Int? = 0

    /**
     * This is written with writeList, which writes each element with writeValue, so
     * SubCategoryData must be a type Parcel supports, such as a Parcelable.
     */
    @Expose
    @SerializedName("sub_category_data")
    var subCategoryData: MutableList<SubCategoryData> = mutableListOf()

    @Expose
    var isSelected: Boolean? = false

    /**
     * The no-arg constructor runs first, so subCategoryData is an empty list that readList fills
     * in place. The nullable Int and Boolean casts accept a null written for those properties.
     */
    constructor(parcel: Parcel) : this() {
        categoryMasterId = parcel.readValue(Int::class.java.classLoader) as Int?
        categoryName = parcel.readValue(String::class.java.classLoader) as String
        categoryDesc = parcel.readValue(String::class.java.classLoader) as String
        categoryPhoto = parcel.readValue(String::class.java.classLoader) as String
        displayOrder = parcel.readValue(Int::class.java.classLoader) as Int?
        parcel.readList(subCategoryData, SubCategoryData::class.java.classLoader)
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(categoryMasterId)
        parcel.writeValue(categoryName)
        parcel.writeValue(categoryDesc)
        parcel.writeValue(categoryPhoto)
        parcel.writeValue(displayOrder)
        parcel.writeList(subCategoryData)
        parcel.writeValue(isSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryData> {
        override fun createFromParcel(parcel: Parcel): CategoryData {
            return CategoryData(parcel)
        }

        override fun newArray(size: Int): Array<CategoryData?> {
            return arrayOfNulls(size)
        }
    }
}
