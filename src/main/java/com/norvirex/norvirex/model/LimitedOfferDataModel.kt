package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One partner offer on the Pro landing: an image card (isContainImage 1) or a text card with a promo code. */
class LimitedOfferDataModel : Serializable {
    @SerializedName("is_contain_image") var isContainImage: Int = 0
    @SerializedName("image") var image: String? = null
    @SerializedName("background_color") var backGroundColor: String? = null
    @SerializedName("logo") var logo: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("code") var code: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("button_text") var buttonText: String? = null
    @SerializedName("redirection_url") var redirectionUrl: String? = null
    @SerializedName("company_name") var companyName: String? = null
}
