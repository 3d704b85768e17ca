/*
 * Holds one service provider record that Gson fills from the JSON keys named in @SerializedName,
 * and that Android can hand between components as a Parcelable. The no-argument constructor sets
 * the defaults. The Parcel constructor then overwrites every field in the same order writeToParcel
 * wrote them, and CREATOR exposes that constructor to the framework. Every field goes through
 * writeValue/readValue, which store a type tag with each value, so a null written out comes back
 * as null rather than as the field's default.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson can create this through the no-argument constructor, so a key missing from the JSON leaves
 * the field's initializer in place, while a key sent as JSON null sets the field to null.
 */
class OtherServiceProviderModel() : Parcelable {
    @SerializedName("service_provider_id")
    @Expose
    var serviceProviderId: Int? = null

    @SerializedName("service_type")
    @Expose
    var serviceType: String? = null

    @SerializedName("service_name")
    @Expose
    var serviceName: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Starts at -1 rather than null, so a response without city_id yields -1; a parcel round trip
     * keeps whatever value is present, including null.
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

    @SerializedName("logo")
    @Expose
    var logo: String? = null

    @SerializedName("cover")
    @Expose
    var cover: String? = null

    /**
     * Kept as text that starts empty rather than null, so any numeric use of rating or match_count
     * has to parse the string first.
     */
    @SerializedName("rating")
    @Expose
    var rating: String? = ""

    @SerializedName("total_rating")
    @Expose
    var totalRating: Int? = null

    @SerializedName("match_count")
    @Expose
    var matchCount: String? = ""

    /**
     * These flags are Ints starting at 0, not Booleans, so they keep whatever integer the JSON
     * supplies.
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

    @SerializedName("facebook_link")
    @Expose
    var facebookLink: String? = ""

    @SerializedName("youtube_link")
    @Expose
    var youtubeLink: String? = ""

    /**
     * Reads back in exactly the order writeToParcel writes; adding, removing or moving a field in
     * only one of the two places shifts every later read onto the wrong value, and the as casts
     * then throw ClassCastException on a type mismatch.
     */
    constructor(parcel: Parcel) : this() {
        serviceProviderId = parcel.readValue(Int::class.java.classLoader) as Int?
        serviceType = parcel.readValue(String::class.java.classLoader) as String?
        serviceName = parcel.readValue(String::class.java.classLoader) as String?
        name = parcel.readValue(String::class.java.classLoader) as String?
        address = parcel.readValue(String::class.java.classLoader) as String?
        cityId = parcel.readValue(Int::class.java.classLoader) as Int?
        cityName = parcel.readValue(String::class.java.classLoader) as String?
        contactPersonName = parcel.readValue(String::class.java.classLoader) as String?
        countryCode = parcel.readValue(String::class.java.classLoader) as String?
        mobile = parcel.readValue(String::class.java.classLoader) as String?
        aboutUs = parcel.readValue(String::class.java.classLoader) as String?
        logo = parcel.readValue(String::class.java.classLoader) as String?
        cover = parcel.readValue(String::class.java.classLoader) as String?
        rating = parcel.readValue(String::class.java.classLoader) as String?
        totalRating = parcel.readValue(Int::class.java.classLoader) as Int?
        matchCount = parcel.readValue(String::class.java.classLoader) as String?
        isActive = parcel.readValue(Int::class.java.classLoader) as Int?
        isPublish = parcel.readValue(Int::class.java.classLoader) as Int?
        createdBy = parcel.readValue(Int::class.java.classLoader) as Int?
        isPartner = parcel.readValue(Int::class.java.classLoader) as Int?
        partnerHelpText = parcel.readValue(String::class.java.classLoader) as String?
        facebookLink = parcel.readValue(String::class.java.classLoader) as String?
        youtubeLink = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Writes all 23 fields with writeValue, whose type tag lets nulls and the Int/String split
     * survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(serviceProviderId)
        parcel.writeValue(serviceType)
        parcel.writeValue(serviceName)
        parcel.writeValue(name)
        parcel.writeValue(address)
        parcel.writeValue(cityId)
        parcel.writeValue(cityName)
        parcel.writeValue(contactPersonName)
        parcel.writeValue(countryCode)
        parcel.writeValue(mobile)
        parcel.writeValue(aboutUs)
        parcel.writeValue(logo)
        parcel.writeValue(cover)
        parcel.writeValue(rating)
        parcel.writeValue(totalRating)
        parcel.writeValue(matchCount)
        parcel.writeValue(isActive)
        parcel.writeValue(isPublish)
        parcel.writeValue(createdBy)
        parcel.writeValue(isPartner)
        parcel.writeValue(partnerHelpText)
        parcel.writeValue(facebookLink)
        parcel.writeValue(youtubeLink)
    }

    /**
     * Nothing here needs special marshalling such as a file descriptor, so no content flags are
     * reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds this companion by the name CREATOR to rebuild instances; newArray
     * returns a null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<OtherServiceProviderModel> {
        override fun createFromParcel(parcel: Parcel): OtherServiceProviderModel {
            return OtherServiceProviderModel(parcel)
        }

        override fun newArray(size: Int): Array<OtherServiceProviderModel?> {
            return arrayOfNulls(size)
        }
    }

}
