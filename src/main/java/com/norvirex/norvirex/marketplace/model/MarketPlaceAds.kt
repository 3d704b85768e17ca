/*
 * Holds one marketplace listing, filled by Gson from JSON and passed between components as a
 * Parcelable. The parcel constructor reads values in exactly the order writeToParcel writes them.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketPlaceAds() : Parcelable {
    @SerializedName("market_place_id")
    @Expose
    var marketPlaceId: Int? = -1

    @SerializedName("title")
    @Expose
    var title: String? = ""

    @SerializedName("media")
    @Expose
    var media: String? = ""

    @SerializedName("cities")
    @Expose
    var cities: MutableList<String>? = ArrayList()

    @SerializedName("seller_info")
    @Expose
    var sellerOrJobUserInfo: SellerOrJobUserInfo? = SellerOrJobUserInfo()

    /**
     * Reads id, title, media, seller info, then cities. Cities is declared before seller info but
     * parcelled last, matching writeToParcel, so the two methods must change together. Every
     * scalar cast is nullable, so a written null reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        marketPlaceId = parcel.readValue(Int::class.java.classLoader) as Int?
        title = parcel.readValue(String::class.java.classLoader) as String?
        media = parcel.readValue(String::class.java.classLoader) as String?
        sellerOrJobUserInfo = parcel.readValue(SellerOrJobUserInfo::class.java.classLoader) as SellerOrJobUserInfo?
        parcel.readList(cities as List<*>, String::class.java.classLoader)
    }

    /**
     * sellerOrJobUserInfo goes through writeValue, which is why the reading side passes that
     * class's class loader to readValue.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(marketPlaceId)
        dest.writeValue(title)
        dest.writeValue(media)
        dest.writeValue(sellerOrJobUserInfo)
        dest.writeList(cities)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketPlaceAds> {
        override fun createFromParcel(parcel: Parcel): MarketPlaceAds {
            return MarketPlaceAds(parcel)
        }

        override fun newArray(size: Int): Array<MarketPlaceAds?> {
            return arrayOfNulls(size)
        }
    }

}
