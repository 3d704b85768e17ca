/*
 * Carries posting limits, a salary unit string and a list of contact-type entries that Gson fills
 * from JSON and that Android passes between components as a Parcelable. Eleven scalar fields go
 * through writeValue and readValue in matching order. The list is written last with writeList and
 * read last with readList, so both methods must keep that shared sequence.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class SettingData : Parcelable {

    /**
     * CATEGORY_SELECTION_LIMIT defaults to 1 while every other limit defaults to 0, so an object
     * built without that key still holds 1 here.
     */
    @SerializedName("CATEGORY_SELECTION_LIMIT")
    @Expose
    var categoryselectionlimit: Int? = 1

    @SerializedName("PHOTOS_SELECTION_LIMIT")
    @Expose
    var photosselectionlimit: Int? = 0

    @SerializedName("TITLE_CHAR_LIMIT")
    @Expose
    var titlecharlimit: Int? = 0

    @SerializedName("TITLE_MIN_CHAR_LIMIT")
    @Expose
    var titlecharminlimit: Int? = 0

    @SerializedName("DESC_CHAR_LIMIT")
    @Expose
    var desccharlimit: Int? = 0

    @SerializedName("DESC_MIN_CHAR_LIMIT")
    @Expose
    var desccharminlimit: Int? = 0

    @SerializedName("TAG_SELECTION_LIMIT")
    @Expose
    var tagselectionlimit: Int? = 0

    @SerializedName("TAG_SEARCH_CHAR_LIMIT")
    @Expose
    var tagSearchCharLimit: Int? = 0

    @SerializedName("TAG_SEARCH_CHAR_DURATION")
    @Expose
    var tagSearchCharDuration: Int? = 0

    @SerializedName("CITY_SELECTION_LIMIT")
    @Expose
    var citySelectionLimit: Int? = 0

    @SerializedName("SALARY_UNIT")
    @Expose
    var salaryUnit: String? = ""

    /**
     * Gson accepts either BUYER_CONTACT_TYPE_DATA or the alternate CONTACT_TYPE_DATA key when
     * reading, and writes only BUYER_CONTACT_TYPE_DATA.
     */
    @SerializedName(value = "BUYER_CONTACT_TYPE_DATA", alternate = arrayOf("CONTACT_TYPE_DATA"))
    @Expose
    var buyercontacttypedata: List<BuyerContactTypeData>? = ArrayList<BuyerContactTypeData>()

    /**
     * These reads cast to Int? and String?, so a value written as null reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        categoryselectionlimit = parcel.readValue(Int::class.java.classLoader) as Int?
        photosselectionlimit = parcel.readValue(Int::class.java.classLoader) as Int?
        titlecharlimit = parcel.readValue(Int::class.java.classLoader) as Int?
        titlecharminlimit = parcel.readValue(Int::class.java.classLoader) as Int?
        desccharlimit = parcel.readValue(Int::class.java.classLoader) as Int?
        desccharminlimit = parcel.readValue(Int::class.java.classLoader) as Int?
        tagselectionlimit = parcel.readValue(Int::class.java.classLoader) as Int?
        tagSearchCharLimit = parcel.readValue(Int::class.java.classLoader) as Int?
        tagSearchCharDuration = parcel.readValue(Int::class.java.classLoader) as Int?
        citySelectionLimit = parcel.readValue(Int::class.java.classLoader) as Int?
        salaryUnit = parcel.readValue(String::class.java.classLoader) as String?
        buyercontacttypedata?.let {
            // The field initializer runs before this body through this(), so the list is a fresh
            // empty ArrayList and readList appends the parcelled entries into it; the element
            // class loader lets Parcel rebuild each entry.
            parcel.readList(
                    it,
                    BuyerContactTypeData::class.java.classLoader)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(categoryselectionlimit)
        dest.writeValue(photosselectionlimit)
        dest.writeValue(titlecharlimit)
        dest.writeValue(titlecharminlimit)
        dest.writeValue(desccharlimit)
        dest.writeValue(desccharminlimit)
        dest.writeValue(tagselectionlimit)
        dest.writeValue(tagSearchCharLimit)
        dest.writeValue(tagSearchCharDuration)
        dest.writeValue(citySelectionLimit)
        dest.writeValue(salaryUnit)
        // This write stays last to match the readList call that ends the Parcel constructor;
        // moving it before salaryUnit would make the constructor read list data where the String
        // is expected.
        dest.writeList(buyercontacttypedata)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor()

    companion object CREATOR : Parcelable.Creator<SettingData> {
        override fun createFromParcel(parcel: Parcel): SettingData {
            return SettingData(parcel)
        }

        override fun newArray(size: Int): Array<SettingData?> {
            return arrayOfNulls(size)
        }
    }
}
