package com.evtetra.sdk.core.model.response.check

import com.evtetra.sdk.core.model.response.BaseResponse

/** The sign-in service's answer carrying a [CheckValidationResult]. */
class CheckValidationResponse : BaseResponse<CheckValidationResult>()
