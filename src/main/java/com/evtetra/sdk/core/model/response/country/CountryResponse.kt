package com.evtetra.sdk.core.model.response.country

import com.evtetra.sdk.core.model.response.BaseResponse

/** The sign-in service's answer carrying a [CountryResult]. */
class CountryResponse : BaseResponse<CountryResult>()
