/*
 * Suspend operations that send a code by OTP or by call and then check it for a phone number, each
 * returning the server reply wrapped in Resource.
 */
package com.evtetra.sdk.core.repository.otp

import com.evtetra.sdk.core.model.response.call.SendCallResponse
import com.evtetra.sdk.core.model.response.otp.CheckOtpResponse
import com.evtetra.sdk.core.model.response.otp.SendOtpResponse
import com.evtetra.sdk.core.network.Resource

internal interface OtpRepository {
    /**
     * Only this check accepts a null code; the other three methods require one.
     */
    suspend fun checkFlashCall(phone: String, code: String?): Resource<CheckOtpResponse>
    suspend fun checkOtp(phone: String, code: String, otp: String): Resource<CheckOtpResponse>
    suspend fun sendCall(phone: String, code: String): Resource<SendCallResponse>
    suspend fun sendOtp(phone: String, code: String): Resource<SendOtpResponse>
}
