/*
 * Implements the OTP and call checks as posts through ApiClient, each sent with defaultHeader from
 * BaseRepository. sendCall and sendOtp attach deviceDataSource.MNC and MCC and save the reference
 * from the reply into sharedPrefDataSource. checkFlashCall and checkOtp read that saved reference
 * back, so a send call is expected to run before its matching check. Without a saved reference,
 * the checks send an empty string.
 */
package com.evtetra.sdk.core.repository.otp

import com.evtetra.sdk.core.Endpoint
import com.evtetra.sdk.core.model.request.otp.CheckFlashCallRequest
import com.evtetra.sdk.core.model.request.otp.CheckOtpRequest
import com.evtetra.sdk.core.model.request.otp.SendCallRequest
import com.evtetra.sdk.core.model.request.otp.SendOtpRequest
import com.evtetra.sdk.core.model.response.call.SendCallResponse
import com.evtetra.sdk.core.model.response.otp.CheckOtpResponse
import com.evtetra.sdk.core.model.response.otp.SendOtpResponse
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.network.client.ApiClient
import com.evtetra.sdk.core.repository.BaseRepository
import com.evtetra.sdk.core.util.onSuccessResource

internal class OtpRepositoryImpl(
    private val api: ApiClient,
) : BaseRepository(), OtpRepository {

    /**
     * A null code is replaced by deviceDataSource.countryCode, so a call with code = null still
     * sends a country code.
     */
    override suspend fun checkFlashCall(
        phone: String,
        code: String?
    ) = api.post(CheckFlashCallRequest(phone, sharedPrefDataSource.refId ?: "", code ?: deviceDataSource.countryCode), Endpoint.CHECK_CALL, CheckOtpResponse::class.java, defaultHeader)

    override suspend fun checkOtp(
        phone: String,
        code: String,
        otp: String
    ) = api.post(CheckOtpRequest(phone, sharedPrefDataSource.refId ?: "", code, otp), Endpoint.CHECK_OTP, CheckOtpResponse::class.java, defaultHeader)

    override suspend fun sendCall(
        phone: String,
        code: String
    ) = api.post(SendCallRequest(phone, code, deviceDataSource.MNC, deviceDataSource.MCC), Endpoint.SEND_CALL, SendCallResponse::class.java, defaultHeader).onSuccessResource { response ->
        response.result.reference?.let {
            // The reference is saved only when the reply's result carries a non-null one;
            // otherwise nothing is written.
            sharedPrefDataSource.saveRefId(it)
        }
    }

    override suspend fun sendOtp(
        phone: String,
        code: String
    ) = api.post(SendOtpRequest(phone, code, deviceDataSource.MNC, deviceDataSource.MCC), Endpoint.SEND_OTP, SendOtpResponse::class.java, defaultHeader).onSuccessResource { response ->
        response.result.reference?.let {
            // Same save step as sendCall, so a later checkOtp picks up the reference saved here.
            sharedPrefDataSource.saveRefId(it)
        }
    }
}
