/*
 * Carries the content of a live-stream landing screen: cards, a media list, a contact-us section,
 * a payment-enabled flag, and display strings for terms, helpline, payment warnings and buttons.
 * Values arrive from JSON through the Gson annotations or are restored from a Parcel.
 * writeToParcel writes twenty strings and values first, then the cards list, then the media list.
 * The Parcel constructor reads them back in that identical order, so a new field must be inserted
 * at the same position on both sides.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class LiveStreamLandingModel() : Parcelable {

    /**
     * Starts empty and non-null, which the Parcel constructor relies on, because readList appends
     * into this existing list rather than replacing it.
     */
    @SerializedName("cards")
    @Expose
    var cards: MutableList<Card?> = ArrayList()

    @SerializedName("media_list")
    @Expose
    var mediaList: List<InsightVideos>? = ArrayList()

    /**
     * Defaults to an empty section object. On the Parcel path it is replaced by whatever readValue
     * returns, which is null when null was written.
     */
    @SerializedName("contact_us_section")
    @Expose
    var premiumFeaturesContactUsSection: PremiumFeaturesContactUsSection? = PremiumFeaturesContactUsSection()

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("title_2")
    @Expose
    var title2: String? = null

    @SerializedName("terms_condition_title")
    @Expose
    var termsConditionTitle: String? = null

    @SerializedName("terms_condition_thank_you_msg")
    @Expose
    var termsConditionThankYouMsg: String? = null

    @SerializedName("terms_condition_para_1")
    @Expose
    var termsConditionPara1: String? = null

    @SerializedName("terms_condition_para_2")
    @Expose
    var termsConditionPara2: String? = null

    @SerializedName("terms_condition_helpline_text")
    @Expose
    var termsConditionHelplineText: String? = null

    @SerializedName("terms_condition_helpline_number")
    @Expose
    var termsConditionHelplineNumber: String? = null

    @SerializedName("contact_number")
    @Expose
    var contactNumber: String? = null

    @SerializedName("button_text")
    @Expose
    var buttonText: String? = null

    @SerializedName("is_enable_for_payment")
    @Expose
    var isEnableForPayment: Int? = null

    @SerializedName("error_msg")
    @Expose
    var errorMessage: String? = null

    @SerializedName("warning_msg")
    @Expose
    var warningMsg: String? = null

    @SerializedName("warning_balance_note")
    @Expose
    var warningBalanceNote: String? = null

    @SerializedName("positive_button_text")
    @Expose
    var positiveButtonText: String? = null

    @SerializedName("negative_button_text")
    @Expose
    var negativeButtonText: String? = null

    @SerializedName("help_video")
    @Expose
    var helpVideo: String? = null

    @SerializedName("buy_button_text")
    @Expose
    var buyButtonText: String? = null


    /**
     * The primary constructor runs first, so cards is an empty list and every other field holds
     * its default before any value is read.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        description = parcel.readString()
        title2 = parcel.readString()
        termsConditionTitle = parcel.readString()
        termsConditionThankYouMsg = parcel.readString()
        termsConditionPara1 = parcel.readString()
        termsConditionPara2 = parcel.readString()
        termsConditionHelplineText = parcel.readString()
        termsConditionHelplineNumber = parcel.readString()
        contactNumber = parcel.readString()
        buttonText = parcel.readString()
        // as? Int yields null for a written null, so an unset payment flag stays unset across the
        // round trip.
        isEnableForPayment = parcel.readValue(Int::class.java.classLoader) as? Int
        errorMessage = parcel.readString()
        // Sits between errorMessage and warningMsg in both read and write order, so its position
        // must stay fixed on both sides.
        premiumFeaturesContactUsSection = parcel.readValue(PremiumFeaturesContactUsSection::class.java.classLoader) as PremiumFeaturesContactUsSection?
        warningMsg = parcel.readString()
        warningBalanceNote = parcel.readString()
        positiveButtonText = parcel.readString()
        negativeButtonText = parcel.readString()
        helpVideo = parcel.readString()
        buyButtonText = parcel.readString()
        // Cards come back as the elements written by writeList, appended to the empty default
        // list.
        parcel.readList(cards, Card::class.java.classLoader)
        // Unlike cards, mediaList is assigned the new list that readArrayList builds. The
        // unchecked warning is suppressed because the cast does not check the element type.
        @Suppress("UNCHECKED_CAST")
        mediaList = parcel.readArrayList(InsightVideos::class.java.classLoader) as ArrayList<InsightVideos>?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(title2)
        parcel.writeString(termsConditionTitle)
        parcel.writeString(termsConditionThankYouMsg)
        parcel.writeString(termsConditionPara1)
        parcel.writeString(termsConditionPara2)
        parcel.writeString(termsConditionHelplineText)
        parcel.writeString(termsConditionHelplineNumber)
        parcel.writeString(contactNumber)
        parcel.writeString(buttonText)
        parcel.writeValue(isEnableForPayment)
        parcel.writeString(errorMessage)
        parcel.writeValue(premiumFeaturesContactUsSection)
        parcel.writeString(warningMsg)
        parcel.writeString(warningBalanceNote)
        parcel.writeString(positiveButtonText)
        parcel.writeString(negativeButtonText)
        parcel.writeString(helpVideo)
        parcel.writeString(buyButtonText)
        // The two lists are written last, cards before mediaList, matching the final two reads in
        // the Parcel constructor.
        parcel.writeList(cards)
        parcel.writeList(mediaList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveStreamLandingModel> {
        override fun createFromParcel(parcel: Parcel): LiveStreamLandingModel {
            return LiveStreamLandingModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveStreamLandingModel?> {
            return arrayOfNulls(size)
        }
    }

}
