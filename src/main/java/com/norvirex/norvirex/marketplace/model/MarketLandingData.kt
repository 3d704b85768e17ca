/*
 * Holds the content of the marketplace landing screen. Gson fills it from the JSON keys named in
 * @SerializedName, and Android components pass it to each other as a Parcelable. Single values
 * travel through writeValue/readValue and lists through writeList/readList. The parcel constructor
 * must read fields back in exactly the order writeToParcel writes them, so adding or moving a
 * field means changing both methods together. CREATOR is the Parcelable entry point that calls
 * that constructor.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.norvirex.norvirex.model.Testimonials
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor runs before the parcel constructor's body, so every list field
 * already holds an empty ArrayList when readList fills it. Gson can also use it, which leaves
 * these defaults in place for keys missing from the JSON.
 */
class MarketLandingData() : Parcelable {
    @SerializedName("screen_header")
    @Expose
    var screenHeader: String? = ""

    @SerializedName("post_ad_title")
    @Expose
    var postAdTitle: String? = ""

    @SerializedName("post_ad_cards")
    @Expose
    var postAdCards: List<String>? = ArrayList()

    @SerializedName("post_ad_button_text")
    @Expose
    var postAdButtonText: String? = ""

    @SerializedName("plan_card_title")
    @Expose
    var planCardTitle: String? = ""

    /**
     * Written as a list and restored using MarketPlacePlan's class loader, so each element comes
     * back as that type.
     */
    @SerializedName("plan_card_data")
    @Expose
    var planCardData: MutableList<MarketPlacePlan>? = ArrayList()

    @SerializedName("plan_card_button_text")
    @Expose
    var planCardButtonText: String? = ""

    @SerializedName("testimonials_title")
    @Expose
    var testimonialsTitle: String? = ""

    @SerializedName("testimonials")
    @Expose
    var testimonials: MutableList<Testimonials>? = ArrayList()

    /**
     * Filled from the JSON key get_best_title and paired with getBestData. Both go into the parcel
     * right after the testimonials list.
     */
    @SerializedName("get_best_title")
    @Expose
    var tipsTitle: String? = ""

    @SerializedName("get_best_data")
    @Expose
    var getBestData: List<String>? = ArrayList()

    @SerializedName("help_text")
    @Expose
    var helpText: String? = ""

    /**
     * These last three fields default to null rather than an empty string. The parcel constructor
     * casts them back to String?, so a null survives a round trip.
     */
    @SerializedName("help_button_text")
    @Expose
    var helpButtonText: String? = null

    @SerializedName("help_button_url")
    @Expose
    var helpButtonUrl: String? = null

    @SerializedName("footer_button_text")
    @Expose
    var footerButtonText: String? = null

    /**
     * Mirrors writeToParcel step for step: two strings, a list, two strings, a list, two strings,
     * a list, a string, a list, then four strings. readList appends into the existing list objects
     * instead of replacing them. Because this() has just created them empty, each ends up holding
     * only the parcelled items.
     */
    constructor(parcel: Parcel) : this() {
        screenHeader = parcel.readValue(String::class.java.classLoader) as String
        postAdTitle = parcel.readValue(String::class.java.classLoader) as String
        parcel.readList(postAdCards as List<*>, String::class.java.classLoader)
        postAdButtonText = parcel.readValue(String::class.java.classLoader) as String
        planCardTitle = parcel.readValue(String::class.java.classLoader) as String
        parcel.readList(planCardData as List<*>, MarketPlacePlan::class.java.classLoader)
        planCardButtonText = parcel.readValue(String::class.java.classLoader) as String
        testimonialsTitle = parcel.readValue(String::class.java.classLoader) as String
        parcel.readList(testimonials as List<*>, Testimonials::class.java.classLoader)
        tipsTitle = parcel.readValue(String::class.java.classLoader) as String
        parcel.readList(getBestData as List<*>, String::class.java.classLoader)
        helpText = parcel.readValue(String::class.java.classLoader) as String
        helpButtonText = parcel.readValue(String::class.java.classLoader) as String?
        helpButtonUrl = parcel.readValue(String::class.java.classLoader) as String?
        footerButtonText = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * flags is not used. Fields go out in declaration order, and the parcel constructor repeats
     * that order when reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(screenHeader)
        dest.writeValue(postAdTitle)
        dest.writeList(postAdCards)
        dest.writeValue(postAdButtonText)
        dest.writeValue(planCardTitle)
        dest.writeList(planCardData)
        dest.writeValue(planCardButtonText)
        dest.writeValue(testimonialsTitle)
        dest.writeList(testimonials)
        dest.writeValue(tipsTitle)
        dest.writeList(getBestData)
        dest.writeValue(helpText)
        dest.writeValue(helpButtonText)
        dest.writeValue(helpButtonUrl)
        dest.writeValue(footerButtonText)
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the framework finds it when unparcelling. newArray returns an array
     * of nulls of the requested size for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<MarketLandingData> {
        override fun createFromParcel(parcel: Parcel): MarketLandingData {
            return MarketLandingData(parcel)
        }

        override fun newArray(size: Int): Array<MarketLandingData?> {
            return arrayOfNulls(size)
        }
    }

}
