/*
 * Carries one brand advertisement record from JSON, through Gson, and across Android components as
 * a Parcelable. Every property is nullable and defaults to null. Each one goes through writeValue
 * and readValue in the same order, so absent fields survive a round trip as null.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketBrandAdModel():Parcelable {

    @Expose
    @SerializedName("market_brand_ad_id")
    var marketBrandAdId: Int? = null

    @Expose
    @SerializedName("market_brand_ad_media")
    var marketBrandAdMedia: String? = null

    @Expose
    @SerializedName("market_brand_ad_position")
    var marketBrandAdPosition: Int? = null

    @Expose
    @SerializedName("market_brand_sub_category_id")
    var marketBrandSubCategoryId: Int? = null

    /**
     * Each readValue is cast to a nullable type, so a null written by writeToParcel comes back as
     * null instead of throwing. The read order must match writeToParcel exactly.
     */
    constructor(parcel: Parcel) : this() {
        marketBrandAdId = parcel.readValue(Int::class.java.classLoader) as Int?
        marketBrandAdMedia = parcel.readValue(String::class.java.classLoader) as String?
        marketBrandAdPosition = parcel.readValue(Int::class.java.classLoader) as Int?
        marketBrandSubCategoryId = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(marketBrandAdId)
        parcel.writeValue(marketBrandAdMedia)
        parcel.writeValue(marketBrandAdPosition)
        parcel.writeValue(marketBrandSubCategoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketBrandAdModel> {
        override fun createFromParcel(parcel: Parcel): MarketBrandAdModel {
            return MarketBrandAdModel(parcel)
        }

        override fun newArray(size: Int): Array<MarketBrandAdModel?> {
            return arrayOfNulls(size)
        }
    }
}
