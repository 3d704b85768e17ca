/*
 * Holds the content of a premium feature details screen: titles, description, button text, a list
 * of Card entries, example and contact-us sections and plan data. Gson parses it and it is passed
 * as a Parcelable. The init block fills every field with an empty string, an empty list or a
 * default-constructed object. The Parcel constructor then overwrites those defaults in the order
 * writeToParcel writes them. Strings and nested objects go through writeValue and readValue, which
 * record each value's kind, so a null field comes back as null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PremiumFeatureDetailsData() : Parcelable {
    @SerializedName("main_title")
    @Expose
    var mainTitle: String?

    @SerializedName("description")
    @Expose
    var description: String?

    @SerializedName("button_text")
    @Expose
    var buttonText: String?

    @SerializedName("sub_title")
    @Expose
    var subTitle: String?

    @SerializedName("cards")
    @Expose
    var cards: MutableList<Card>?


    @SerializedName("example_section")
    @Expose
    var premiumFeaturesExampleSection: PremiumFeaturesExampleSection?

    @SerializedName("contact_us_section")
    @Expose
    var premiumFeaturesContactUsSection: PremiumFeaturesContactUsSection?


    @SerializedName("plan_data")
    @Expose
    var proPlanData: ProPlanData?

    init {
        mainTitle = ""
        description = ""
        buttonText = ""
        subTitle = ""
        cards = ArrayList()
        premiumFeaturesExampleSection = PremiumFeaturesExampleSection()
        premiumFeaturesContactUsSection = PremiumFeaturesContactUsSection()
        proPlanData = ProPlanData()
    }


    constructor(parcel: Parcel) : this() {
        mainTitle = parcel.readValue(String::class.java.classLoader) as String?
        description = parcel.readValue(String::class.java.classLoader) as String?
        buttonText = parcel.readValue(String::class.java.classLoader) as String?
        subTitle = parcel.readValue(String::class.java.classLoader) as String?
        cards?.let { parcel.readList(it, Card::class.java.classLoader) }
        // readList on the line above fills cards into the ArrayList from init, but these nested
        // sections replace their init defaults and become null if null was written.
        premiumFeaturesExampleSection =
            parcel.readValue(PremiumFeaturesExampleSection::class.java.classLoader) as PremiumFeaturesExampleSection?
        premiumFeaturesContactUsSection =
            parcel.readValue(PremiumFeaturesContactUsSection::class.java.classLoader) as PremiumFeaturesContactUsSection?
        proPlanData = parcel.readValue(ProPlanData::class.java.classLoader) as ProPlanData?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(mainTitle)
        parcel.writeValue(description)
        parcel.writeValue(buttonText)
        parcel.writeValue(subTitle)
        // writeList records the number of cards and a value tag for each Card, which readList
        // needs to rebuild them.
        parcel.writeList(cards)
        parcel.writeValue(premiumFeaturesExampleSection)
        parcel.writeValue(premiumFeaturesContactUsSection)
        parcel.writeValue(proPlanData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PremiumFeatureDetailsData> {
        override fun createFromParcel(parcel: Parcel): PremiumFeatureDetailsData {
            return PremiumFeatureDetailsData(parcel)
        }

        override fun newArray(size: Int): Array<PremiumFeatureDetailsData?> {
            return arrayOfNulls(size)
        }
    }

}
