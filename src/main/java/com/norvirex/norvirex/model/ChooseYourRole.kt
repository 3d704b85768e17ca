package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A role offered on tournament onboarding (player, organiser, ...) with the texts its card shows. */
class ChooseYourRole {
    @SerializedName("title") var title: String? = null
    @SerializedName("role") var role: String? = null
    @SerializedName("role_text") var roleText: String? = null
    @SerializedName("primary_button_text") var primaryButtonText: String? = null
    @SerializedName("secondary_button_text") var secondaryButtonText: String? = null

    override fun toString() = "ChooseYourRole(role=$role, title=$title)"
}
