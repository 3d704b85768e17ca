/*
 * Turns a failed BaseResponse into a typed EvteTraError by reading its meta block. The checks run
 * in a fixed order: missing response or meta, then missing error code, then missing message, then
 * a lookup of the numeric code. A code not in the table yields NotFoundNetworkConstantException.
 */
package com.evtetra.sdk.core.network

import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.model.response.BaseResponse

class ErrorHandler {
    fun getError(response: BaseResponse<*>?): EvteTraError {
        // A null response and a response with null meta both end here, before any code is read.
        val meta = response?.meta ?: return EvteTraError.NotFoundMetaException()
        return when {
            meta.errorCode == null -> EvteTraError.NotFoundErrorCodeException()
            // If the code is present but the message is null, the code is kept: 403014 with no
            // message gives NotFoundMetaMessageException(403014), not the OTP error.
            meta.errorMessage == null -> EvteTraError.NotFoundMetaMessageException(
                meta.errorCode
            )
            else -> when (meta.errorCode) {
                // From here on the message is known to be non-null; 400000 and 400001 both map to
                // one exception, and 400003 drops the message.
                400000, 400001 -> EvteTraError.NotFoundGeneralException(meta.errorMessage)
                400003 -> EvteTraError.NotFoundBundleIdException()
                400007 -> EvteTraError.NotFoundNumberParseException(meta.errorMessage)
                400014 -> EvteTraError.NotFoundInvalidException(meta.errorMessage)
                400013 -> EvteTraError.NotFoundClientDeviceIdException(meta.errorMessage)
                403002 -> EvteTraError.ForbiddenClientKeyNotFoundException(meta.errorMessage)
                403013 -> EvteTraError.ForbiddenNoWaitingOtpValidationException(meta.errorMessage)
                403014 -> EvteTraError.ForbiddenOtpPasswordInvalidException(meta.errorMessage)
                403003 -> EvteTraError.ForbiddenSignatureMismathException(meta.errorMessage)
                403015 -> EvteTraError.ForbiddenMaxTryCountException(meta.errorMessage)
                403011 -> EvteTraError.ForbiddenValidationTypeException(meta.errorMessage)
                403012 -> EvteTraError.ForbiddenNumberBannedException(meta.errorMessage)
                403036 -> EvteTraError.ForbiddenNotFoundSuccessValidationException(meta.errorMessage)
                403037 -> EvteTraError.ForbiddenExpiredValidationException(meta.errorMessage)
                403026 -> EvteTraError.ForbiddenEncryptionRequiredException(meta.errorMessage)
                403038 -> EvteTraError.ForbiddenApplicationNotFoundException(meta.errorMessage)
                500008 -> EvteTraError.NotFoundBundleIdInServerException(meta.errorMessage)
                500000 -> EvteTraError.InternalServerErrorException(meta.errorMessage)
                429001 -> EvteTraError.LimitErrorException(meta.errorMessage)
                403043 -> EvteTraError.InsufficientBalanceException(meta.errorMessage)
                else -> EvteTraError.NotFoundNetworkConstantException()
            }
        }
    }
}
