package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** The Go Pro offer the server sends (go-pro-content): its heading, text, button and pitch lines. */
class GoProContent {
    @SerializedName("title") var title: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("button_text") var buttonText: String? = null
    @SerializedName("features") var features: ArrayList<String>? = null
}
