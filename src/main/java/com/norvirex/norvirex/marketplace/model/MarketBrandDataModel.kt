/*
 * Holds one marketplace brand with its media items and its view and post counts, which Gson fills
 * and which is passed between Android components as a Parcelable. Integers go through writeValue
 * and readValue, strings through writeString and readString, and the media list through
 * writeTypedList and createTypedArrayList. The Parcel constructor must read each property in
 * exactly the order writeToParcel writes it, and CREATOR rebuilds instances from that constructor.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.norvirex.norvirex.model.Media
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketBrandDataModel() : Parcelable {

    @Expose
    @SerializedName("marketplace_brand_id")
    var marketplaceBrandId: Int? = null

    @Expose
    @SerializedName("marketplace_brand_name")
    var marketplaceBrandName: String? = null

    @Expose
    @SerializedName("marketplace_brand_logo")
    var marketplaceBrandLogo: String? = null

    @Expose
    @SerializedName("marketplace_brand_description")
    var marketplaceBrandDescription: String? = null

    @Expose
    @SerializedName("marketplace_brand_country")
    var marketplaceBrandCountry: String? = null

    @Expose
    @SerializedName("marketplace_brand_start_date")
    var marketplaceBrandStartDate: String? = null

    @Expose
    @SerializedName("marketplace_brand_end_date")
    var marketplaceBrandEndDate: String? = null

    @Expose
    @SerializedName("marketplace_brand_price")
    var marketplaceBrandPrice: Int? = null

    /**
     * Elements are parcelled with Media.CREATOR, so Media must be a Parcelable that exposes that
     * creator.
     */
    @Expose
    @SerializedName("media_list")
    var mediaList: List<Media>? = null

    @Expose
    @SerializedName("total_views")
    var totalViews: Int? = null

    @Expose
    @SerializedName("total_posts")
    var totalPosts: Int? = null

    constructor(parcel: Parcel) : this() {
        // as? Int turns a null, or any value that is not an Int, into null instead of throwing.
        marketplaceBrandId = parcel.readValue(Int::class.java.classLoader) as? Int
        marketplaceBrandName = parcel.readString()
        marketplaceBrandLogo = parcel.readString()
        marketplaceBrandDescription = parcel.readString()
        marketplaceBrandCountry = parcel.readString()
        marketplaceBrandStartDate = parcel.readString()
        marketplaceBrandEndDate = parcel.readString()
        marketplaceBrandPrice = parcel.readValue(Int::class.java.classLoader) as? Int
        // writeTypedList writes a null mediaList as a count of -1, which createTypedArrayList
        // reads back as null. An empty list comes back as an empty ArrayList.
        mediaList = parcel.createTypedArrayList(Media.CREATOR)
        totalViews = parcel.readValue(Int::class.java.classLoader) as? Int
        totalPosts = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each Int with its type, so a null id, price or count can be written and
        // then read back as null.
        parcel.writeValue(marketplaceBrandId)
        parcel.writeString(marketplaceBrandName)
        parcel.writeString(marketplaceBrandLogo)
        parcel.writeString(marketplaceBrandDescription)
        parcel.writeString(marketplaceBrandCountry)
        parcel.writeString(marketplaceBrandStartDate)
        parcel.writeString(marketplaceBrandEndDate)
        parcel.writeValue(marketplaceBrandPrice)
        parcel.writeTypedList(mediaList)
        parcel.writeValue(totalViews)
        parcel.writeValue(totalPosts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketBrandDataModel> {
        override fun createFromParcel(parcel: Parcel): MarketBrandDataModel {
            return MarketBrandDataModel(parcel)
        }

        override fun newArray(size: Int): Array<MarketBrandDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
