/*
 * Mutable holder for a marketplace ad. It is Serializable so it can be passed from screen to
 * screen while each one fills in its part. Gson then turns it into the request body using the
 * SerializedName keys. Every field is nullable and starts as null; with Gson's default settings,
 * fields still null are left out of the JSON.
 */
package com.norvirex.norvirex.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The marketplace ad being posted or edited: filled screen by screen (plan, category, details, location, contact), sent as the body. */
class AddMarketPlaceDateRequestKt : Serializable {
    @SerializedName("market_place_id") var marketPlaceId: Int? = null
    @SerializedName("plan_id") var planId: Int? = null
    @SerializedName("category_id") var categoryId: Int? = null
    @SerializedName("sub_category_id") var subCategoryId: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("price") var price: String? = null
    @SerializedName("currency_symbol") var currencySymbol: String? = null
    @SerializedName("tags") var tags: String? = null
    @SerializedName("city_ids") var cityIds: String? = null
    @SerializedName("contact_type") var contactType: String? = null
    @SerializedName("contact_user_id") var contactUserId: Int? = null
    @SerializedName("country_code") var countryCode: String? = null
    @SerializedName("mobile") var mobile: String? = null
    @SerializedName("email") var email: String? = null
    @SerializedName("website_url") var website: String? = null
    @SerializedName("action_button_name") var actionButtonName: String? = null
    /**
     * Draft and publish are Int flags. The draft and publish properties below read and write these
     * same two fields.
     */
    @SerializedName("is_draft") var isDraft: Int? = null
    @SerializedName("is_publish") var isPublish: Int? = null

    /** The same flags under the short names some screens use. */
    var draft: Int?
        @JvmName("draftFlag") get() = isDraft
        /**
         * A Kotlin property named isDraft already gets the Java setter setDraft, so draft's
         * default setter would clash with it on the JVM. Both accessors are therefore named
         * draftFlag and told apart by their parameters. Draft has no backing field, so Gson does
         * not write the flag twice.
         */
        @JvmName("draftFlag") set(v) { isDraft = v }
    var publish: Int?
        @JvmName("publishFlag") get() = isPublish
        /**
         * Renamed to publishFlag for the same reason as draftFlag, since isPublish already takes
         * the Java name setPublish.
         */
        @JvmName("publishFlag") set(v) { isPublish = v }
}
