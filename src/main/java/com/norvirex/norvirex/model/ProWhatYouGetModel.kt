package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** One "what you get with Pro" card: which insights it stands for (id), its text, picture and colour. */
class ProWhatYouGetModel {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("background_color")
    var backgroundColor: String? = null
}
