/*
 * Carries one sponsored item (sponsor name, a redirection link, four image URLs, a screen
 * location, a position and three ids) that Gson parses from the annotated JSON keys. It is passed
 * between Android components either as a Parcelable or as a Serializable. Its only constructor
 * takes a Parcel: the init block reads the fields and writeToParcel writes them, both in the same
 * order. Strings go through writeString/readString, and the four Int? fields go through
 * writeValue/readValue so that a null id or position survives the round trip.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SponsorPromotion(parcel: Parcel) : Parcelable, java.io.Serializable {

    @Expose
    @SerializedName("sponsor_name")
    var sponsorName: String?=null

    @Expose
    @SerializedName("redirection_url")
    var redirectionUrl: String?=null

    @Expose
    @SerializedName("type")
    var type: String?=null

    /**
     * Starts at 0, but the Parcel constructor overwrites this and the other Int? fields with
     * whatever was written, including null.
     */
    @Expose
    @SerializedName("listing_ad_master_id")
    var listingAdMasterId: Int?=0

    @Expose
    @SerializedName("listing_ad_transaction_id")
    var listingAdTransactionId: Int?=0

    @Expose
    @SerializedName("newsfeed_content_id")
    var newsfeedContentId: Int?=0

    @Expose
    @SerializedName("sponsor_app_top_image")
    var sponsorAppTopImage: String?=null

    @Expose
    @SerializedName("sponsor_web_top_image")
    var sponsorWebTopImage: String?=null

    @Expose
    @SerializedName("sponsor_app_card_image")
    var sponsorAppCardImage: String?=null

    @Expose
    @SerializedName("sponsor_web_card_image")
    var sponsorWebCardImage: String?=null

    @Expose
    @SerializedName("screen_location")
    var screenLocation: String?=null

    @Expose
    @SerializedName("position")
    var position: Int?=0


    /**
     * Read order must match writeToParcel exactly: the eight strings first, then position, then the three ids.
     */
    init {
        sponsorName = parcel.readString()
        redirectionUrl = parcel.readString()
        type = parcel.readString()
        sponsorAppTopImage = parcel.readString()
        sponsorWebTopImage = parcel.readString()
        sponsorAppCardImage = parcel.readString()
        sponsorWebCardImage = parcel.readString()
        screenLocation = parcel.readString()
        // The safe cast as? Int turns a null slot, or any non-Int value, into null instead of
        // throwing.
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        listingAdMasterId = parcel.readValue(Int::class.java.classLoader) as? Int
        listingAdTransactionId = parcel.readValue(Int::class.java.classLoader) as? Int
        newsfeedContentId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sponsorName)
        parcel.writeString(redirectionUrl)
        parcel.writeString(type)
        parcel.writeString(sponsorAppTopImage)
        parcel.writeString(sponsorWebTopImage)
        parcel.writeString(sponsorAppCardImage)
        parcel.writeString(sponsorWebCardImage)
        parcel.writeString(screenLocation)
        // writeValue is used rather than writeInt because these fields are nullable, and it
        // records a type tag before each value.
        parcel.writeValue(position)
        parcel.writeValue(listingAdMasterId)
        parcel.writeValue(listingAdTransactionId)
        parcel.writeValue(newsfeedContentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android needs to
     * rebuild it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SponsorPromotion> {
        override fun createFromParcel(parcel: Parcel): SponsorPromotion {
            return SponsorPromotion(parcel)
        }

        override fun newArray(size: Int): Array<SponsorPromotion?> {
            return arrayOfNulls(size)
        }
    }
}
