/*
 * Runs the validation flow as posts through ApiClient, each with defaultHeader. startValidation
 * sends the device country code and the method's methodName, then saves the returned reference in
 * sharedPrefDataSource. getSavedRefId reads that reference back so that callers can pass it to
 * checkValidation or checkResult. Both check calls end by calling sharedPrefDataSource.destroy(),
 * so a second check has no saved reference to work from.
 */
package com.evtetra.sdk.core.repository.validation

import com.evtetra.sdk.core.Endpoint
import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.model.request.check.CheckValidationRequest
import com.evtetra.sdk.core.model.request.result.ResultRequest
import com.evtetra.sdk.core.model.request.start.StartRequest
import com.evtetra.sdk.core.model.response.check.CheckValidationResponse
import com.evtetra.sdk.core.model.response.result.CheckResultResponse
import com.evtetra.sdk.core.model.response.start.StartResponse
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.network.client.ApiClient
import com.evtetra.sdk.core.repository.BaseRepository
import com.evtetra.sdk.core.util.Logger
import com.evtetra.sdk.core.util.onSuccessResource

internal class ValidationRepositoryImpl(
    private val api: ApiClient,
) : BaseRepository(), ValidationRepository {

    override suspend fun checkResult(refId: String) =
        api.post(ResultRequest(refId), Endpoint.RESULT, CheckResultResponse::class.java, defaultHeader).onSuccessResource {
            // Here destroy runs inside the onSuccessResource block, whereas checkValidation calls
            // it through also on every reply.
            sharedPrefDataSource.destroy()
        }

    // The stored reference is cleared whatever the outcome of the check.
    override suspend fun checkValidation(refId: String): Resource<CheckValidationResponse> =
        api.post(CheckValidationRequest(refId), Endpoint.CHECK_VALIDATION, CheckValidationResponse::class.java, defaultHeader).also {
            sharedPrefDataSource.destroy()
        }

    override fun getSavedRefId(): String? {
        val refId = sharedPrefDataSource.refId

        // Logs the value even when it is null, before returning it unchanged.
        Logger.debug(refId)

        return refId
    }

    override suspend fun startValidation(method: ValidationMethod) =
        api.post(createStartRequest(method.methodName), Endpoint.START, StartResponse::class.java, defaultHeader).onSuccessResource { response ->
            response.result.reference?.let {
                // Only a non-null reference in the reply is saved; a reply without one leaves
                // storage untouched.
                sharedPrefDataSource.saveRefId(it)
            }
        }

    private fun createStartRequest(methodName: String): StartRequest {
        // The country code comes from deviceDataSource, not from the caller.
        return StartRequest(deviceDataSource.countryCode, methodName)
    }
}
