package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** An active Pro offer: a coupon code, its description and the plan ids it is valid for. */
class PromoCodeModel {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("coupon_code")
    var couponCode: String? = null

    @SerializedName("coupon_description")
    var couponDescription: String? = null

    @SerializedName("valid_plans")
    var validPlans: ArrayList<String> = ArrayList()
}
