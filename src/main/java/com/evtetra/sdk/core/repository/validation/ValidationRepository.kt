/*
 * Contract for starting a validation with a chosen method, checking its state and final result by
 * reference id, and reading the saved reference.
 */
package com.evtetra.sdk.core.repository.validation

import com.evtetra.sdk.core.def.ValidationMethod
import com.evtetra.sdk.core.model.response.check.CheckValidationResponse
import com.evtetra.sdk.core.model.response.result.CheckResultResponse
import com.evtetra.sdk.core.model.response.start.StartResponse
import com.evtetra.sdk.core.network.Resource

internal interface ValidationRepository {

    /**
     * Not suspend, so it can be called outside a coroutine.
     */
    fun getSavedRefId(): String?

    suspend fun checkResult(refId: String): Resource<CheckResultResponse>

    suspend fun checkValidation(refId: String): Resource<CheckValidationResponse>

    suspend fun startValidation(method: ValidationMethod): Resource<StartResponse>
}
