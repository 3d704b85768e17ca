/*
 * Describes one section of a pro upgrade screen. Gson fills it from JSON, a multi-type list
 * adapter reads itemType to pick its row, and Parcel carries it between components. The Parcel
 * constructor reads back what writeToParcel writes, in the same order: two numeric settings, seven
 * strings, the what-you-get list, four nested objects and then the features list. A field added on
 * one side must be added at the same position on the other.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProMainABTesting() : Parcelable, MultiItemEntity {


    @JvmField var itemType = 0
    override fun getItemType(): Int = itemType

    companion object CREATOR : Parcelable.Creator<ProMainABTesting> {
        override fun createFromParcel(parcel: Parcel): ProMainABTesting {
            return ProMainABTesting(parcel)
        }

        override fun newArray(size: Int): Array<ProMainABTesting?> {
            return arrayOfNulls(size)
        }

        /**
         * Codes 1 to 3 are compared against itemType, so a section with the default 0 matches none
         * of them.
         */
        val TYPE_INTRO: Int = 1
        val TYPE_WHAT_YOU_GET = 2
        val TYPE_PLAN = 3
    }


    @Expose
    @SerializedName("is_features_section_scroll_automatically")
    var isFeaturesSectionScrollAutomatically: Int? = 0

    @Expose
    @SerializedName("features_section_scroll_speed")
    var featuresSectionScrollSpeed: Float? = 1f

    @Expose
    @SerializedName("available_plans")
    var proAvailablePlans: ProAvailablePlans? = ProAvailablePlans()

    @Expose
    @SerializedName("features")
    var features: MutableList<ProChildABTesting>? = mutableListOf<ProChildABTesting>()

    @Expose
    @SerializedName("title")
    var title: String? = ""

    @Expose
    @SerializedName("media")
    var media: String? = ""


    @Expose
    @SerializedName("footer_note")
    var footerNote: String? = ""


    @Expose
    @SerializedName("today_pro_image")
    var todayProImage: String? = ""

    @Expose
    @SerializedName("today_pro_text")
    var todayProText: String? = ""


    @Expose
    @SerializedName("primary_button_text")
    var primaryButtonText: String? = ""

    @Expose
    @SerializedName("secondary_button_text")
    var secondaryButtonText: String? = ""

    var whatYouGetData: MutableList<ProChildABTesting>? = mutableListOf<ProChildABTesting>()

    @Expose
    @SerializedName("cric_videos")
    var cricInsightVideo: CricInsightVideo? = CricInsightVideo()

    @Expose
    @SerializedName("testimonials")
    var cricTestimonials: CricInsightVideo? = CricInsightVideo()

    @Expose
    @SerializedName("plans_data")
    var proPlanData: ProPlanData? = ProPlanData()


    constructor(parcel: Parcel) : this() {
        // readValue with a cast keeps a null that writeValue stored, so a missing flag or speed
        // stays null instead of shifting the reads.
        isFeaturesSectionScrollAutomatically = parcel.readValue(Int::class.java.classLoader) as Int?
        featuresSectionScrollSpeed = parcel.readValue(Float::class.java.classLoader) as Float?
        title = parcel.readString()
        // readString returns null where writeString was given null.
        media = parcel.readString()
        footerNote = parcel.readString()
        todayProImage = parcel.readString()
        todayProText = parcel.readString()
        primaryButtonText = parcel.readString()
        secondaryButtonText = parcel.readString()
        // readList appends into the list that the field initializer has just created, so the list
        // instance is kept rather than replaced.
        whatYouGetData?.let { parcel.readList(it, ProChildABTesting::class.java.classLoader) }
        // readValue uses the stored type tag and the given class loader to rebuild each nested
        // object, or returns null if null was written.
        cricInsightVideo = parcel.readValue(CricInsightVideo::class.java.classLoader) as CricInsightVideo?
        cricTestimonials = parcel.readValue(CricInsightVideo::class.java.classLoader) as CricInsightVideo?
        proPlanData = parcel.readValue(ProPlanData::class.java.classLoader) as ProPlanData?
        proAvailablePlans = parcel.readValue(ProPlanData::class.java.classLoader) as ProAvailablePlans?
        features?.let { parcel.readList(it, ProChildABTesting::class.java.classLoader) }


    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // These two are written as values, so a null is kept and every later read stays aligned.
        parcel.writeValue(isFeaturesSectionScrollAutomatically)
        parcel.writeValue(featuresSectionScrollSpeed)
        parcel.writeString(title)
        parcel.writeString(media)
        parcel.writeString(footerNote)
        parcel.writeString(todayProImage)
        parcel.writeString(todayProText)
        parcel.writeString(primaryButtonText)
        parcel.writeString(secondaryButtonText)
        // writeList records the element count and then each element, which the constructor's
        // readList consumes at the same position.
        parcel.writeList(whatYouGetData)
        parcel.writeValue(cricInsightVideo)
        parcel.writeValue(cricTestimonials)
        parcel.writeValue(proPlanData)
        parcel.writeValue(proAvailablePlans)
        parcel.writeList(features)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
