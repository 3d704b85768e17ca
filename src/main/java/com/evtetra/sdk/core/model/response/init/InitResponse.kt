package com.evtetra.sdk.core.model.response.init

import com.evtetra.sdk.core.model.response.BaseResponse

/** The sign-in service's answer carrying a [InitResult]. */
class InitResponse : BaseResponse<InitResult>()
