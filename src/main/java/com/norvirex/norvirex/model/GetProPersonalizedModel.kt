/*
 * Holds the four parts of the personalised Pro pitch. Gson fills them from the keys, and the
 * object moves between screens as a hand-written Parcelable. writeToParcel writes the four values
 * in a fixed order and the Parcel constructor reads them back in that same order. A new field has
 * to go into the same slot in both.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The personalised Pro pitch: which chart pages to show, the cards' text and the two reward cards. */
class GetProPersonalizedModel() : Parcelable {
    @SerializedName("chart_types") @Expose var chartTypes: ChartTypes? = null
    @SerializedName("pro_personalized_card_data") @Expose var proPersonalizedCardData: ProPersonalizedCardData? = null
    @SerializedName("claim_tshirt_data") @Expose var claimTShirtData: MyInsightsLandingCardData? = null
    @SerializedName("partner_shop_data") @Expose var partnerShopData: MyInsightsLandingCardData? = null

    constructor(parcel: Parcel) : this() {
        // readValue needs a class loader to rebuild the nested types, so this class's loader is
        // used. A part written as null reads back as null.
        val loader = GetProPersonalizedModel::class.java.classLoader
        chartTypes = parcel.readValue(loader) as ChartTypes?
        proPersonalizedCardData = parcel.readValue(loader) as ProPersonalizedCardData?
        claimTShirtData = parcel.readValue(loader) as MyInsightsLandingCardData?
        partnerShopData = parcel.readValue(loader) as MyInsightsLandingCardData?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(chartTypes); dest.writeValue(proPersonalizedCardData); dest.writeValue(claimTShirtData); dest.writeValue(partnerShopData)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android reads
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<GetProPersonalizedModel> {
        override fun createFromParcel(parcel: Parcel) = GetProPersonalizedModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GetProPersonalizedModel>(size)
    }
}
