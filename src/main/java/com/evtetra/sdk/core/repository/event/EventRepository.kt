/*
 * Contract for reporting an expired OTP from nullable reference, resend and operator values,
 * returning a Resource-wrapped response.
 */
package com.evtetra.sdk.core.repository.event

import com.evtetra.sdk.core.model.response.otp.OtpExpiredResponse
import com.evtetra.sdk.core.network.Resource

interface EventRepository {
    suspend fun sendOtpExpiredEvent(reference: String?, resend: String?, operator: String?): Resource<OtpExpiredResponse>
}
