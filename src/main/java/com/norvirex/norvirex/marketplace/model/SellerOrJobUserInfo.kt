/*
 * Holds profile details of a marketplace seller or a job user, mapped by Gson from JSON and passed
 * between Android components as a Parcelable. One class serves both kinds of record because the id
 * field accepts either JSON key. writeToParcel and the Parcel constructor move the same eleven
 * fields in one shared order, and CREATOR rebuilds instances from a Parcel.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson builds instances through this empty constructor, so a key missing from the JSON leaves its
 * default: an empty string for text and -1 for the Int fields.
 */
class SellerOrJobUserInfo() : Parcelable {

    @SerializedName("name")
    @Expose
    var name: String? = ""

    /**
     * Gson fills this from seller_id, or from job_user_profile_id when that key is absent. When
     * both appear, the one processed last wins.
     */
    @SerializedName(value = "seller_id", alternate = ["job_user_profile_id"])
    @Expose
    var sellerOrJobUserId: Int? = -1

    @SerializedName("user_id")
    @Expose
    var userId: Int? = -1

    @SerializedName("mobile")
    @Expose
    var mobile: String? = ""

    @SerializedName("city_name")
    @Expose
    var cityName: String? = ""

    @SerializedName("profile_photo")
    @Expose
    var profilePhoto: String? = ""

    @SerializedName("email")
    @Expose
    var email: String? = ""

    @SerializedName("website")
    @Expose
    var website: String? = ""

    @SerializedName("created_date")
    @Expose
    var createdDate: String? = ""

    /**
     * is_user_profile_photo and is_brand_seller arrive as Ints, not Booleans, and -1 remains when
     * the JSON did not send the flag.
     */
    @SerializedName("is_user_profile_photo")
    @Expose
    var isUserProfilePhoto: Int? = -1

    @SerializedName("is_brand_seller")
    @Expose
    var isBrandSeller: Int? = -1

    /**
     * The order here fixes the order of reads in the Parcel constructor below, which reads each
     * value back as a nullable Integer or String.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(name)
        parcel.writeValue(sellerOrJobUserId)
        parcel.writeValue(userId)
        parcel.writeValue(mobile)
        parcel.writeValue(cityName)
        parcel.writeValue(profilePhoto)
        parcel.writeValue(email)
        parcel.writeValue(website)
        parcel.writeValue(createdDate)
        parcel.writeValue(isUserProfilePhoto)
        parcel.writeValue(isBrandSeller)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SellerOrJobUserInfo> {
        override fun createFromParcel(parcel: Parcel): SellerOrJobUserInfo {
            return SellerOrJobUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<SellerOrJobUserInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads follow writeToParcel's order even though this constructor is declared after it. Each
     * cast is to a nullable type, so a field left null is read back as null. A Parcel made by this
     * class carries no record of which JSON key filled sellerOrJobUserId.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readValue(String::class.java.classLoader) as String?
        sellerOrJobUserId = parcel.readValue(Int::class.java.classLoader) as Int?
        userId = parcel.readValue(Int::class.java.classLoader) as Int?
        mobile = parcel.readValue(String::class.java.classLoader) as String?
        cityName = parcel.readValue(String::class.java.classLoader) as String?
        profilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        email = parcel.readValue(String::class.java.classLoader) as String?
        website = parcel.readValue(String::class.java.classLoader) as String?
        createdDate = parcel.readValue(String::class.java.classLoader) as String?
        isUserProfilePhoto = parcel.readValue(Int::class.java.classLoader) as Int?
        isBrandSeller = parcel.readValue(Int::class.java.classLoader) as Int?
    }

}
