/*
 * Models one row of the marketplace list: a post, a location header, a start-selling card or a
 * custom ad. The private viewType tells these rows apart, and getItemType hands it to the
 * multi-item adapter. Rows are built either from a server JSON object, where the type field picks
 * which payload is parsed from data, or from a city and location text for the header. The
 * Parcelable constructor and writeToParcel must keep the same field order. The companion is both
 * the parcel creator and the holder of the view type codes.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norvirex.norvirex.model.NewsfeedCommonType
import com.google.gson.Gson
import org.json.JSONObject

class MarketPlaceFeed() : MultiItemEntity, Parcelable {
    var id: String? = ""
    /**
     * Starts at -1, but the JSON constructor uses optInt, which yields 0 when marketplace_id is
     * absent, so a parsed row without that key holds 0, not -1.
     */
    var marketPlaceId: Int = -1
    var type: String? = ""
    var cardTitle: String? = ""
    var subType: String? = ""
    var publishedDate: String? = ""
    var marketPlaceData: MarketPlaceData? = MarketPlaceData()
    var newsfeedCommonType: NewsfeedCommonType? = NewsfeedCommonType()
    var marketBrandAdModel: MarketBrandAdModel? = MarketBrandAdModel()
    var cities: String? = ""
    var isShowAllCities: Boolean = false
    var locationText: String? = ""
    /**
     * When unparcelled, readList fills this existing list in place; it is written with writeList,
     * so its elements must be values a Parcel can write.
     */
    var marketBrandList: ArrayList<MarketBrandDataModel> = ArrayList()
    var typeId: Int = 0
    var totalLikes: Int = 0
    var isLike: Int = 0
    var totalViews: Int = 0
    /**
     * Holds one of the TYPE_ codes from the companion, or stays 0 when no constructor branch sets
     * it.
     */
    private var viewType: Int = 0
    var isBookmark: Int = 0
    var isViewSavedCollection: Boolean = false
    /** The two flags under the names the brand screen uses. */
    var showAllCities: Boolean
        get() = isShowAllCities
        /**
         * The JVM name is changed because isShowAllCities already generates a setShowAllCities
         * setter, which this property's default setter name would clash with; viewSavedCollection
         * below has the same clash with isViewSavedCollection.
         */
        @JvmName("showAllCitiesSet") set(value) { isShowAllCities = value }
    var viewSavedCollection: Boolean
        get() = isViewSavedCollection
        @JvmName("viewSavedCollectionSet") set(value) { isViewSavedCollection = value }


    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field on one
     * side without the other shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        marketPlaceId = parcel.readInt()
        type = parcel.readString()
        cardTitle = parcel.readString()
        subType = parcel.readString()
        publishedDate = parcel.readString()
        typeId = parcel.readInt()
        totalLikes = parcel.readInt()
        isLike = parcel.readInt()
        totalViews = parcel.readInt()
        viewType = parcel.readInt()
        isBookmark = parcel.readInt()
        marketPlaceData = parcel.readParcelable(MarketPlaceData::class.java.classLoader)
        cities = parcel.readString()!!
        locationText = parcel.readString()!!
        // Pairs with writeValue on the writer side, which boxes the Boolean; the cast unboxes it.
        isViewSavedCollection = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        parcel.readList(marketBrandList, (MarketBrandDataModel::class.java.classLoader))
    }

    /**
     * Each opt call returns 0 or an empty string for a missing key instead of throwing, so a
     * sparse object still yields a row.
     */
    constructor(jsonObject: JSONObject) : this() {
        id = jsonObject.optString("_id")
        marketPlaceId = jsonObject.optInt("marketplace_id")
        type = jsonObject.optString("type")
        subType = jsonObject.optString("sub_type")
        // Converts the server's ISO-style timestamp pattern into day-month-year with a 12-hour
        // clock and an AM/PM marker.
        publishedDate = AppUtils.changeDateFormat(
            jsonObject.optString("published_date"), "yyyy-MM-dd'T'HH:mm:ss",
            "dd-MM-yyyy hh:mm a"
        )
        totalLikes = jsonObject.optInt("total_like")
        totalViews = jsonObject.optInt("total_view")
        isLike = jsonObject.optInt("is_liked")
        isBookmark = jsonObject.optInt("is_bookmarked")
        // The type string picks the branch, compared case-sensitively: empty means a post parsed
        // by Gson into MarketPlaceData, customize means a start-selling card and customize-ads
        // means an ad. For example, type customize with a data object gives viewType 3; any other
        // type, or a matching branch whose data object is absent, leaves viewType at 0.
        if (AppUtils.isEmptyString(type)) {
            val data = jsonObject.optJSONObject("data")
            if (data != null) {
                val gson = Gson()
                viewType = TYPE_POST
                marketPlaceData =
                    data.let { gson.fromJson(it.toString(), MarketPlaceData::class.java) }
            }
        } else if (type.equals("customize", false)) {
            val metaData = jsonObject.optJSONObject("data")
            if (metaData != null) {
                viewType = TYPE_START_SELLING
                newsfeedCommonType = NewsfeedCommonType(metaData)
            }
        } else if (type.equals("customize-ads", false)) {
            val metaData = jsonObject.optJSONObject("data")
            if (metaData != null) {
                viewType = TYPE_CUSTOM_ADS
                marketBrandAdModel = Gson().fromJson(metaData.toString(), MarketBrandAdModel::class.java)
            }
        }
    }

    /**
     * Builds the location header row without any JSON, so only cities, location text and viewType
     * 2 differ from the defaults.
     */
    constructor(cities: String, locationText: String) : this() {
        this.cities = cities
        this.locationText = locationText
        this.viewType = TYPE_HEADER
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(marketPlaceId)
        parcel.writeString(type)
        parcel.writeString(cardTitle)
        parcel.writeString(subType)
        parcel.writeString(publishedDate)
        parcel.writeInt(typeId)
        parcel.writeInt(totalLikes)
        parcel.writeInt(isLike)
        parcel.writeInt(totalViews)
        parcel.writeInt(viewType)
        parcel.writeInt(isBookmark)
        // Written through MarketPlaceData's own Parcelable writer; readParcelable in the parcel
        // constructor expects it at this position.
        parcel.writeParcelable(marketPlaceData, flags)
        parcel.writeString(cities)
        parcel.writeString(locationText)
        parcel.writeValue(isViewSavedCollection)
        parcel.writeList(marketBrandList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The adapter calls this to pick the layout for the row.
     */
    override fun getItemType(): Int {
        return viewType
    }

    /**
     * Lets callers set a code that no constructor assigns, such as TYPE_FEATURES_BRAND (4).
     */
    fun setItemType(itemType: Int) {
        viewType = itemType
    }


    /**
     * Named CREATOR so the Android runtime finds it as the Parcelable creator; createFromParcel
     * delegates to the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<MarketPlaceFeed> {
        const val TYPE_POST = 1
        const val TYPE_HEADER = 2
        const val TYPE_START_SELLING = 3
        const val TYPE_FEATURES_BRAND = 4
        const val TYPE_CUSTOM_ADS = 5

        override fun createFromParcel(parcel: Parcel): MarketPlaceFeed {
            return MarketPlaceFeed(parcel)
        }

        override fun newArray(size: Int): Array<MarketPlaceFeed?> {
            return arrayOfNulls(size)
        }

        /**
         * These getters return the same values as the constants above.
         */
        fun getTYPE_HEADER(): kotlin.Int {
            return TYPE_HEADER
        }

        fun getTYPE_START_SELLING(): kotlin.Int {
            return TYPE_START_SELLING
        }

        fun getTYPE_POST(): kotlin.Int {
            return TYPE_POST
        }

        fun getTYPE_CUSTOM_ADS(): kotlin.Int {
            return TYPE_CUSTOM_ADS
        }

        fun getTYPE_FEATURES_BRAND(): kotlin.Int {
            return TYPE_FEATURES_BRAND
        }
    }
}
