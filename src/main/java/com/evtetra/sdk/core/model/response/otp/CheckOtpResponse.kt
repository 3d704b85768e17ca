package com.evtetra.sdk.core.model.response.otp

import com.evtetra.sdk.core.model.response.BaseResponse

/** The sign-in service's answer carrying a [CheckOtpResult]. */
class CheckOtpResponse : BaseResponse<CheckOtpResult>()
