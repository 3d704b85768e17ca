package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** The pricing plans of the Pro offer (pricing-plans / pro-drawer-plan-data), with the upgrade pitch shown above them. */
class InsightPricingPlanPaymentKt {
    @SerializedName("is_upgrade") var isUpgrade: Int? = 0
    @SerializedName("upgrade_title") var upgradeTitle: String? = null
    @SerializedName("upgrade_note") var upgradeNote: String? = null
    @SerializedName("upgrade_button_text") var upgradeButtonText: String? = null
    @SerializedName("upgrade_description") var upgradeDescription: String? = null
    @SerializedName("upgrade_features") var upgradeFeatures: ArrayList<String>? = null
    @SerializedName("plans") var plans: ArrayList<ProPlanItem>? = null
}
