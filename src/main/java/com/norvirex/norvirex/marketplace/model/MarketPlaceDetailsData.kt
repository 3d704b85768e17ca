/*
 * Groups a listing's full detail view: seller info, the MarketPlaceData listing itself, its media,
 * cities, category ids and tags. As with MarketPlaceData, Gson fills these fields from JSON keys,
 * and a parcel round trip writes and reads them in one matching order. The nested listing is
 * parceled whole through its own CREATOR.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Media
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketPlaceDetailsData() : Parcelable {

    @SerializedName("seller_info")
    @Expose
    var sellerOrJobUserInfo: SellerOrJobUserInfo? = SellerOrJobUserInfo()

    @SerializedName("market_place_data")
    @Expose
    var marketPlaceData: MarketPlaceData? = MarketPlaceData()

    @SerializedName("market_place_media")
    @Expose
    var marketPlaceMedia: MutableList<Media>? = arrayListOf()

    @SerializedName("city_details")
    @Expose
    var cities: MutableList<City>? = arrayListOf()

    @SerializedName("category_id")
    @Expose
    var categoryId: String? = ""

    @SerializedName("sub_category_id")
    @Expose
    var subCategoryId: String? = ""

    @SerializedName("tags")
    @Expose
    var tags: MutableList<String>? = arrayListOf()

    /**
     * Reads in the same order writeToParcel writes: two nested objects, two lists, two strings,
     * then the tags. readValue uses the given class loader to find the nested object's class and
     * then builds the object through that class's CREATOR.
     */
    constructor(parcel: Parcel) : this() {
        sellerOrJobUserInfo = parcel.readValue(SellerOrJobUserInfo::class.java.classLoader) as SellerOrJobUserInfo?
        marketPlaceData = parcel.readValue(MarketPlaceData::class.java.classLoader) as MarketPlaceData?
        parcel.readList(marketPlaceMedia as List<*>, Media::class.java.classLoader)
        parcel.readList(cities as List<*>, City::class.java.classLoader)
        // The ids use readString and writeString rather than readValue, which is why this position
        // needs no cast. Both calls accept null, so a null id survives the round trip.
        categoryId = parcel.readString()
        subCategoryId = parcel.readString()
        // Tags are added into the empty list that the primary constructor made. On the write side,
        // writeList tags each String as a string, which is what readList expects here.
        parcel.readList(tags as List<*>, String::class.java.classLoader)

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(sellerOrJobUserInfo)
        dest.writeValue(marketPlaceData)
        dest.writeList(marketPlaceMedia)
        dest.writeList(cities)
        dest.writeString(categoryId)
        dest.writeString(subCategoryId)
        dest.writeList(tags)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketPlaceDetailsData> {
        override fun createFromParcel(parcel: Parcel): MarketPlaceDetailsData {
            return MarketPlaceDetailsData(parcel)
        }

        override fun newArray(size: Int): Array<MarketPlaceDetailsData?> {
            return arrayOfNulls(size)
        }
    }
}
