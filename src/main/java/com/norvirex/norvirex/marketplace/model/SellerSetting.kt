/*
 * Holds seller-facing display texts and two integer flags that Gson fills from JSON and that
 * Android passes between components as a Parcelable. Gson builds the object through the no-arg
 * constructor and then sets fields by their serialized keys, so any key missing from the JSON
 * keeps its initializer value. For parcelling, writeToParcel emits the thirteen fields in one
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SellerSetting : Parcelable {

    @SerializedName("MY_POST_HEADER_TITLE")
    @Expose
    var mypostheadertitle: String? = ""

    @SerializedName("MY_ACTIVE_HEADER_TITLE")
    @Expose
    var myActiveHeaderTitle: String? = ""

    @SerializedName("MY_POST_TEXT")
    @Expose
    var myposttext: String? = ""

    @SerializedName("MY_POST_BUTTON_TEXT")
    @Expose
    var mypostbuttontext: String? = ""

    @SerializedName("MY_SAVED_POST_HEADER_TITLE")
    @Expose
    var mysavedpostheadertitle: String? = ""

    @SerializedName("MY_SAVED_POST_TEXT")
    @Expose
    var mysavedposttext: String? = ""

    @SerializedName("MY_PROFILE_HEADER_TEXT")
    @Expose
    var myprofileheadertext: String? = ""

    @SerializedName("MY_PROFILE_BUTTON_TEXT")
    @Expose
    var myprofilebuttontext: String? = ""

    @SerializedName("MY_AD_BANNER_HEADER_TITLE")
    @Expose
    var myadbannerheadertitle: String? = ""

    @SerializedName("MY_AD_BANNER_TEXT")
    @Expose
    var myadbannertext: String? = ""

    @SerializedName("MY_AD_BANNER_BUTTON_TEXT")
    @Expose
    var myadbannerbuttontext: String? = ""

    /**
     * Both flags start at -1 rather than 0 or null, and that value remains whenever the JSON omits
     * the key.
     */
    @SerializedName("is_display_ad_banner_section")
    @Expose
    var isDisplayAdBannerSection: Int? = -1

    @SerializedName("is_display_ad_banner_add_button")
    @Expose
    var isDisplayAdBannerAddButton: Int? = -1

    /**
     * Reads are positional, so the thirteenth value read must be the thirteenth written. If a
     * String read and an Int read were swapped, the as Int? cast would receive a String and throw
     * ClassCastException.
     */
    constructor(parcel: Parcel) : this() {
        mypostheadertitle = parcel.readValue(String::class.java.classLoader) as String?
        myActiveHeaderTitle = parcel.readValue(String::class.java.classLoader) as String?
        myposttext = parcel.readValue(String::class.java.classLoader) as String?
        mypostbuttontext = parcel.readValue(String::class.java.classLoader) as String?
        mysavedpostheadertitle = parcel.readValue(String::class.java.classLoader) as String?
        mysavedposttext = parcel.readValue(String::class.java.classLoader) as String?
        myprofileheadertext = parcel.readValue(String::class.java.classLoader) as String?
        myprofilebuttontext = parcel.readValue(String::class.java.classLoader) as String?
        myadbannerheadertitle = parcel.readValue(String::class.java.classLoader) as String?
        myadbannertext = parcel.readValue(String::class.java.classLoader) as String?
        myadbannerbuttontext = parcel.readValue(String::class.java.classLoader) as String?
        isDisplayAdBannerSection = parcel.readValue(Int::class.java.classLoader) as Int?
        isDisplayAdBannerAddButton = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * writeValue tags each value with its type, which lets readValue on the other side return null
     * or the boxed Int without knowing the type in advance.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(mypostheadertitle)
        dest.writeValue(myActiveHeaderTitle)
        dest.writeValue(myposttext)
        dest.writeValue(mypostbuttontext)
        dest.writeValue(mysavedpostheadertitle)
        dest.writeValue(mysavedposttext)
        dest.writeValue(myprofileheadertext)
        dest.writeValue(myprofilebuttontext)
        dest.writeValue(myadbannerheadertitle)
        dest.writeValue(myadbannertext)
        dest.writeValue(myadbannerbuttontext)
        dest.writeValue(isDisplayAdBannerSection)
        dest.writeValue(isDisplayAdBannerAddButton)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor()

    /**
     * Parcel looks this object up by the name CREATOR to rebuild instances and arrays of this
     * class.
     */
    companion object CREATOR : Parcelable.Creator<SellerSetting> {
        override fun createFromParcel(parcel: Parcel): SellerSetting {
            return SellerSetting(parcel)
        }

        override fun newArray(size: Int): Array<SellerSetting?> {
            return arrayOfNulls(size)
        }
    }
}
