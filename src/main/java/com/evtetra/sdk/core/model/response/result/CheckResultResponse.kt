package com.evtetra.sdk.core.model.response.result

import com.evtetra.sdk.core.model.response.BaseResponse

/** The sign-in service's answer carrying a [CheckResult]. */
class CheckResultResponse : BaseResponse<CheckResult>()
