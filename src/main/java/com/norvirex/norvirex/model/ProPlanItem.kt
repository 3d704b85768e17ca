/*
 * Describes one plan card: display texts, prices, colour strings, an icon reference, a list of
 * ProPlanDescription lines, and an integer id and flags, all mapped from JSON keys by Gson. The
 * card travels between components as a Parcelable. writeToParcel emits nineteen entries, and the
 * parcel constructor reads the same nineteen in the same order. The description list is handled by
 * ProPlanDescription's own Parcelable code.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProPlanItem() : Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? = ""

    @Expose
    @SerializedName("price")
    var price: String? = ""

    @Expose
    @SerializedName("plan_text")
    var planText: String? = ""

    @Expose
    @SerializedName("plan_type")
    var planType: String? = ""

    @Expose
    @SerializedName("card_background_color")
    var cardBackgroundColor: String? = ""

    @Expose
    @SerializedName("title_color")
    var titleColor: String? = ""

    @Expose
    @SerializedName("plan_price_color")
    var planPriceColor: String? = ""

    @Expose
    @SerializedName("plan_desc_color")
    var planDescColor: String? = ""

    @Expose
    @SerializedName("icon")
    var icon: String? = ""

    @Expose
    @SerializedName("description")
    var proPlanDescription: List<ProPlanDescription>? = ArrayList()

    /**
     * Defaults to -1 rather than 0, so a card built without JSON or parcel data carries -1 as its
     * id.
     */
    @Expose
    @SerializedName("plan_id")
    var planId: Int? = -1

    @Expose
    @SerializedName("is_user_current_plan")
    var isUserCurrentPlan: Int? = 0

    @Expose
    @SerializedName("is_display")
    var isDisplay: Int? = 0

    @Expose
    @SerializedName("actual_price")
    var actualPrice: String? = ""

    @Expose
    @SerializedName("discount_price")
    var discountedPrice: String? = ""

    @Expose
    @SerializedName("footer_text")
    var footerText: String? = ""

    @Expose
    @SerializedName("note")
    var note: String? = ""

    @Expose
    @SerializedName("tag_text")
    var tagText: String? = ""

    /**
     * Unlike the other strings, currency defaults to null. It is also the only scalar field that
     * the parcel constructor reads back as nullable.
     */
    @Expose
    @SerializedName("currency")
    var currency: String? = null

    /**
     * Every field except currency is cast with a non-null as String or as Int, so it must hold a
     * value when written. A null, for example one set by Gson from a JSON null, would make the
     * cast throw while the parcel is read.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String
        price = parcel.readValue(String::class.java.classLoader) as String
        planText = parcel.readValue(String::class.java.classLoader) as String
        planType = parcel.readValue(String::class.java.classLoader) as String
        cardBackgroundColor = parcel.readValue(String::class.java.classLoader) as String
        titleColor = parcel.readValue(String::class.java.classLoader) as String
        planPriceColor = parcel.readValue(String::class.java.classLoader) as String
        planDescColor = parcel.readValue(String::class.java.classLoader) as String
        icon = parcel.readValue(String::class.java.classLoader) as String
        // readList adds the decoded ProPlanDescription objects into the empty ArrayList assigned
        // by the primary constructor, so the list is filled in place rather than replaced.
        parcel.readList(proPlanDescription as List<*>, ProPlanDescription::class.java.classLoader)
        planId = parcel.readValue(Int::class.java.classLoader) as Int
        isUserCurrentPlan = parcel.readValue(Int::class.java.classLoader) as Int
        isDisplay = parcel.readValue(Int::class.java.classLoader) as Int
        actualPrice = parcel.readValue(String::class.java.classLoader) as String
        // currency is read between actualPrice and discountedPrice because writeToParcel writes it
        // at that position. Moving either line alone would shift every later value onto the wrong
        // field.
        currency = parcel.readValue(String::class.java.classLoader) as String?
        discountedPrice = parcel.readValue(String::class.java.classLoader) as String
        footerText = parcel.readValue(String::class.java.classLoader) as String
        note = parcel.readValue(String::class.java.classLoader) as String
        tagText = parcel.readValue(String::class.java.classLoader) as String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(price)
        parcel.writeValue(planText)
        parcel.writeValue(planType)
        parcel.writeValue(cardBackgroundColor)
        parcel.writeValue(titleColor)
        parcel.writeValue(planPriceColor)
        parcel.writeValue(planDescColor)
        parcel.writeValue(icon)
        parcel.writeList(proPlanDescription)
        // Boxed Int values are written with a type tag, which is what lets readValue return them
        // as Int.
        parcel.writeValue(planId)
        parcel.writeValue(isUserCurrentPlan)
        parcel.writeValue(isDisplay)
        parcel.writeValue(actualPrice)
        parcel.writeValue(currency)
        parcel.writeValue(discountedPrice)
        parcel.writeValue(footerText)
        parcel.writeValue(note)
        parcel.writeValue(tagText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProPlanItem> {
        override fun createFromParcel(parcel: Parcel): ProPlanItem {
            return ProPlanItem(parcel)
        }

        override fun newArray(size: Int): Array<ProPlanItem?> {
            return arrayOfNulls(size)
        }
    }
}
