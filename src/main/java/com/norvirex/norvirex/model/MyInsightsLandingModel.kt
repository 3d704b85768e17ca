/*
 * Holds three optional landing-card payloads that Gson maps from JSON, and passes them between
 * Android components as a Parcelable. The parcel constructor reads the fields back in the same
 * order that writeToParcel writes them. The CREATOR companion builds new instances through that
 * constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyInsightsLandingModel() : Parcelable {

    @Expose
    @SerializedName("my_insights_data")
    var myInsightsData: MyInsightsLandingCardData? = null

    @Expose
    @SerializedName("claim_tshirt_data")
    var claimTShirtData: MyInsightsLandingCardData? = null

    @Expose
    @SerializedName("partner_shop_data")
    var partnerShopData: MyInsightsLandingCardData? = null

    constructor(parcel: Parcel) : this() {
        // Each value is read with the card class's loader so that the typed entry can be rebuilt,
        // and a field written as null comes back as null.
        myInsightsData = parcel.readValue(MyInsightsLandingCardData::class.java.classLoader) as MyInsightsLandingCardData?
        claimTShirtData = parcel.readValue(MyInsightsLandingCardData::class.java.classLoader) as MyInsightsLandingCardData?
        partnerShopData = parcel.readValue(MyInsightsLandingCardData::class.java.classLoader) as MyInsightsLandingCardData?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(myInsightsData)
        parcel.writeValue(claimTShirtData)
        parcel.writeValue(partnerShopData)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, the outer class gets the static CREATOR field that
     * the Parcelable framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<MyInsightsLandingModel> {
        override fun createFromParcel(parcel: Parcel): MyInsightsLandingModel {
            return MyInsightsLandingModel(parcel)
        }

        override fun newArray(size: Int): Array<MyInsightsLandingModel?> {
            return arrayOfNulls(size)
        }
    }

}
