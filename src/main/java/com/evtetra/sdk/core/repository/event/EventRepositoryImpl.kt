/*
 * Reports an expired OTP by posting a request built from the reference and resend values to the
 * expired-OTP endpoint with the inherited default header, returning the client's Resource result
 * directly.
 */
package com.evtetra.sdk.core.repository.event

import com.evtetra.sdk.core.Endpoint
import com.evtetra.sdk.core.model.request.otp.OtpExpiredRequest
import com.evtetra.sdk.core.model.response.otp.OtpExpiredResponse
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.network.client.ApiClient
import com.evtetra.sdk.core.repository.BaseRepository

class EventRepositoryImpl(
    private val api: ApiClient
) : BaseRepository(), EventRepository {

    override suspend fun sendOtpExpiredEvent(reference: String?, resend: String?, operator: String?): Resource<OtpExpiredResponse> {
        // Null arguments go into the request unchanged.
        val request = OtpExpiredRequest(
            reference,
            resend
        )

        return api.post(request, Endpoint.EXPIRED_OTP, OtpExpiredResponse::class.java, defaultHeader)
    }
}
