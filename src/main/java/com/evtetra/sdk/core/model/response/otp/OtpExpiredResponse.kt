package com.evtetra.sdk.core.model.response.otp

import com.evtetra.sdk.core.model.response.BaseResponse
import com.evtetra.sdk.core.network.BaseResult

/** The sign-in service's acknowledgement of an expired code. */
class OtpExpiredResponse : BaseResponse<BaseResult>()
