/*
 * Carries a live-stream provider's profile, mapped from JSON keys by Gson and passed between
 * Android components as a Parcelable. All 21 properties are written with writeValue and read back
 * with readValue. Each value is tagged with its type, so nullable numbers and strings survive the
 * trip. writeToParcel and the Parcel constructor walk the properties in the same declared order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StreamProviderModel() : Parcelable {

    @SerializedName("live_stream_provider_id")
    @Expose
    var liveStreamProviderId: Int? = null

    @SerializedName("company_name")
    @Expose
    var companyName: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Defaults to -1 rather than null, so an instance whose city was never set still holds a
     * number.
     */
    @SerializedName("city_id")
    @Expose
    var cityId: Int? = -1

    @SerializedName("city_name")
    @Expose
    var cityName: String? = null

    @SerializedName("contact_person_name")
    @Expose
    var contactPersonName: String? = null

    @SerializedName("country_code")
    @Expose
    var countryCode: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("about_us")
    @Expose
    var aboutUs: String? = null

    @SerializedName("facebook_link")
    @Expose
    var facebookLink: String? = null

    @SerializedName("youtube_link")
    @Expose
    var youtubeLink: String? = null

    @SerializedName("logo")
    @Expose
    var logo: String? = null

    @SerializedName("cover")
    @Expose
    var cover: String? = null

    @SerializedName("rating")
    @Expose
    var rating: Double? = null

    @SerializedName("total_rating")
    @Expose
    var totalRating: Int? = null

    /**
     * Held as a String, not a number, and starts empty rather than null.
     */
    @SerializedName("match_count")
    @Expose
    var matchCount: String? = ""

    /**
     * This and the next three Int properties default to 0 instead of null.
     */
    @SerializedName("is_active")
    @Expose
    var isActive: Int? = 0

    @SerializedName("is_publish")
    @Expose
    var isPublish: Int? = 0

    @SerializedName("created_by")
    @Expose
    var createdBy: Int? = 0

    @SerializedName("is_partner")
    @Expose
    var isPartner: Int? = 0

    @SerializedName("partner_help_text")
    @Expose
    var partnerHelpText: String? = ""

    constructor(parcel: Parcel) : this() {
        // Each read must line up slot by slot with writeToParcel. Each call passes the class
        // loader of the expected type and casts the returned Any? back to the property's type.
        liveStreamProviderId = parcel.readValue(Int::class.java.classLoader) as Int?
        companyName = parcel.readValue(String::class.java.classLoader) as String?
        address = parcel.readValue(String::class.java.classLoader) as String?
        cityId = parcel.readValue(Int::class.java.classLoader) as Int?
        cityName = parcel.readValue(String::class.java.classLoader) as String?
        contactPersonName = parcel.readValue(String::class.java.classLoader) as String?
        countryCode = parcel.readValue(String::class.java.classLoader) as String?
        mobile = parcel.readValue(String::class.java.classLoader) as String?
        aboutUs = parcel.readValue(String::class.java.classLoader) as String?
        facebookLink = parcel.readValue(String::class.java.classLoader) as String?
        youtubeLink = parcel.readValue(String::class.java.classLoader) as String?
        logo = parcel.readValue(String::class.java.classLoader) as String?
        cover = parcel.readValue(String::class.java.classLoader) as String?
        rating = parcel.readValue(Double::class.java.classLoader) as Double?
        totalRating = parcel.readValue(Int::class.java.classLoader) as Int?
        matchCount = parcel.readValue(String::class.java.classLoader) as String
        // From matchCount onward the casts target non-null types, so these six slots must hold a
        // value. A null written to any of them makes the cast throw, while the earlier slots
        // accept null.
        isActive = parcel.readValue(Int::class.java.classLoader) as Int
        isPublish = parcel.readValue(Int::class.java.classLoader) as Int
        createdBy = parcel.readValue(Int::class.java.classLoader) as Int
        isPartner = parcel.readValue(Int::class.java.classLoader) as Int
        partnerHelpText = parcel.readValue(String::class.java.classLoader) as String
    }

    /**
     * Writes all 21 properties in declaration order, which the Parcel constructor relies on; a new
     * property has to go in at the same position in both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(liveStreamProviderId)
        dest.writeValue(companyName)
        dest.writeValue(address)
        dest.writeValue(cityId)
        dest.writeValue(cityName)
        dest.writeValue(contactPersonName)
        dest.writeValue(countryCode)
        dest.writeValue(mobile)
        dest.writeValue(aboutUs)
        dest.writeValue(facebookLink)
        dest.writeValue(youtubeLink)
        dest.writeValue(logo)
        dest.writeValue(cover)
        dest.writeValue(rating)
        dest.writeValue(totalRating)
        dest.writeValue(matchCount)
        dest.writeValue(isActive)
        dest.writeValue(isPublish)
        dest.writeValue(createdBy)
        dest.writeValue(isPartner)
        dest.writeValue(partnerHelpText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this through the CREATOR name to rebuild instances; newArray returns an array
     * of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<StreamProviderModel> {
        override fun createFromParcel(parcel: Parcel): StreamProviderModel {
            return StreamProviderModel(parcel)
        }

        override fun newArray(size: Int): Array<StreamProviderModel?> {
            return arrayOfNulls(size)
        }
    }
}
