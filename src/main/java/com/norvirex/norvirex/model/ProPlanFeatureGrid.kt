/*
 * Describes one row of a feature comparison: a title and, for each of three columns, an integer
 * flag, a footer text and a display flag, all read from JSON by Gson. Parcelling writes the ten
 * values one after another, and the parcel constructor reads them back in that same order. Any new
 * field must therefore be added at the same position in both methods, or every later value lands
 * on the wrong field.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProPlanFeatureGrid() : Parcelable {
    @Expose
    @SerializedName("title")
    var title:String? = ""

    /**
     * Each column has separate is_col and is_display_col integers. This class only stores their
     * values and gives them no meaning, and each defaults to 0.
     */
    @Expose
    @SerializedName("is_col_one")
    var isColumnOne:Int? = 0


    @Expose
    @SerializedName("col_one_footer_text")
    var columnOneFooterText:String? = ""

    @Expose
    @SerializedName("is_col_two")
    var isColumnTwo:Int? = 0

    @Expose
    @SerializedName("col_two_footer_text")
    var columnTwoFooterText:String? = ""

    @Expose
    @SerializedName("is_col_three")
    var isColumnThree:Int? = 0

    @Expose
    @SerializedName("col_three_footer_text")
    var columnThreeFooterText:String? = ""

    @Expose
    @SerializedName("is_display_col_one")
    var isDisplayColOne:Int? = 0

    @Expose
    @SerializedName("is_display_col_two")
    var isDisplayColTwo:Int? = 0

    @Expose
    @SerializedName("is_display_col_three")
    var isDisplayColThree:Int? = 0

    /**
     * Each readValue call consumes the next typed value. Every field is nullable and cast with a
     * nullable as, so a field written as null reads back as null instead of failing.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        isColumnOne = parcel.readValue(Int::class.java.classLoader) as Int?
        columnOneFooterText = parcel.readValue(String::class.java.classLoader) as String?
        isColumnTwo = parcel.readValue(Int::class.java.classLoader) as Int?
        columnTwoFooterText = parcel.readValue(String::class.java.classLoader) as String?
        isColumnThree = parcel.readValue(Int::class.java.classLoader) as Int?
        columnThreeFooterText = parcel.readValue(String::class.java.classLoader) as String?
        isDisplayColOne = parcel.readValue(Int::class.java.classLoader) as Int?
        isDisplayColTwo = parcel.readValue(Int::class.java.classLoader) as Int?
        isDisplayColThree = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(isColumnOne)
        parcel.writeValue(columnOneFooterText)
        parcel.writeValue(isColumnTwo)
        parcel.writeValue(columnTwoFooterText)
        parcel.writeValue(isColumnThree)
        parcel.writeValue(columnThreeFooterText)
        parcel.writeValue(isDisplayColOne)
        parcel.writeValue(isDisplayColTwo)
        parcel.writeValue(isDisplayColThree)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProPlanFeatureGrid> {
        override fun createFromParcel(parcel: Parcel): ProPlanFeatureGrid {
            return ProPlanFeatureGrid(parcel)
        }

        override fun newArray(size: Int): Array<ProPlanFeatureGrid?> {
            return arrayOfNulls(size)
        }
    }
}
