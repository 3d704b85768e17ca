/*
 * Wraps one entry of a recent-ads feed, built from a JSON object, as either a marketplace ad or a
 * learn-more card, and records which kind through itemType. The BaseRecyclerViewAdapterHelper
 * multi-item adapter reads getItemType to pick a layout for the entry. The JSON constructor
 * decides the kind from the type key. The Parcel constructor and writeToParcel carry all fields,
 * itemType included, in one shared order.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson

import app.util.AppUtils

import org.json.JSONObject

class RecentMarketPlaceAdsData : Parcelable, MultiItemEntity {
    var type: String? = null
    var title: String? = null
    var description: String? = null
    var buttonText: String? = null
    var media: String? = null

    var marketPlaceAds: MarketPlaceAds? = null

    /**
     * Stays 0 when the JSON type matches neither branch, and 0 equals neither TYPE constant.
     */
    private var itemType = 0

    constructor(parcel: Parcel) {
        type = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        buttonText = parcel.readString()
        media = parcel.readString()
        itemType = parcel.readInt()
        // learn-more items carry no ad, so a null value is written for them
        marketPlaceAds = parcel.readValue(MarketPlaceAds::class.java.classLoader) as MarketPlaceAds?
    }

    constructor(jo: JSONObject) {
        type = jo.optString("type")
        val gson = Gson()
        // optString returns an empty string for a missing key, so type is non-null here. A type of
        // recent-ad in any letter case, or one AppUtils.isEmptyString accepts, makes the whole
        // object parse as MarketPlaceAds. The learn-more branch compares case-sensitively.
        if (type!!.equals("recent-ad", true) || AppUtils.isEmptyString(type)) {
            marketPlaceAds = gson.fromJson(jo.toString(), MarketPlaceAds::class.java)
            itemType = TYPE_MARKET_POST
        } else  if (type == "marketplace-learn-more") {
            itemType = TYPE_LEARN_MORE
            title = jo.optString("title")
            description = jo.optString("description")
            buttonText = jo.optString("button_text")
            media = jo.optString("media")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(buttonText)
        parcel.writeString(media)
        parcel.writeInt(itemType)
        parcel.writeValue(marketPlaceAds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecentMarketPlaceAdsData> {
        const val TYPE_MARKET_POST = 1
        const val TYPE_LEARN_MORE = 2

        override fun createFromParcel(parcel: Parcel): RecentMarketPlaceAdsData {
            return RecentMarketPlaceAdsData(parcel)
        }

        override fun newArray(size: Int): Array<RecentMarketPlaceAdsData?> {
            return arrayOfNulls(size)
        }

        fun getTYPE_MARKET_POST() = TYPE_MARKET_POST
        fun getTYPE_LEARN_MORE() = TYPE_LEARN_MORE
    }

    /**
     * Overrides the kind chosen in the JSON constructor and leaves the ad and card text fields as
     * they were.
     */
    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    override fun getItemType(): Int {
        return itemType
    }

}
