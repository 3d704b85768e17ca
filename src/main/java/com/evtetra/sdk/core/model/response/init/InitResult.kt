/*
 * Gson-mapped initialization response that extends BaseResult and gathers the provider and
 * alternative validation lists, localization settings, allowed app packages, country flag options
 * and application details. Properties with default values may be absent in the JSON, while the
 * rest are declared non-null.
 */
package com.evtetra.sdk.core.model.response.init

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.model.LocalizationSettings
import com.evtetra.sdk.core.network.BaseResult

data class InitResult(
    @SerializedName("alternativeList") val alternativeValidationList: List<ProviderListItem>? = null,
    @SerializedName("localizationList") val localizationSettings: LocalizationSettings,
    @SerializedName("countryCode") val countryCode: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("appPackageList") val appPackageList: List<AppPackageListItem>,
    @SerializedName("list") val providerList: List<ProviderListItem>,
    @SerializedName("alternativeValidationDescription") val alternativeValidationDescription: String? = null,
    @SerializedName("validation") val validation: String? = null,
    @SerializedName("countryFlag") val countryFlagOptions: CountryFlagOptions,
    @SerializedName("applicationName") val applicationName: String,
    @SerializedName("privacyLink") val privacyPolicyLink: String
) : BaseResult()
