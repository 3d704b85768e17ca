package com.evtetra.sdk.core.model.response.call

import com.evtetra.sdk.core.model.response.BaseResponse

/** The sign-in service's answer carrying a [SendCallResult]. */
class SendCallResponse : BaseResponse<SendCallResult>()
