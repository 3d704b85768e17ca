package com.evtetra.sdk.core.model.response.start

import com.evtetra.sdk.core.model.response.BaseResponse

/** The sign-in service's answer carrying a [StartResult]. */
class StartResponse : BaseResponse<StartResult>()
