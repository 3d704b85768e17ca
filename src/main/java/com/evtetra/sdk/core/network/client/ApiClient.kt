/*
 * Base for the SDK's HTTP clients. Subclasses implement the suspending GET and POST overloads that
 * return a Resource. The base class handles the encrypted envelope format: requests are
 * serialized, encrypted and wrapped as the data field of an ApiPostBody, and responses are
 * unwrapped the same way. Subclasses inherit an IO-dispatcher coroutine scope and an ErrorHandler.
 */
package com.evtetra.sdk.core.network.client

import com.evtetra.sdk.core.Endpoint
import com.evtetra.sdk.core.di.UtilModule
import com.evtetra.sdk.core.network.ApiPostBody
import com.evtetra.sdk.core.network.BaseRequest
import com.evtetra.sdk.core.network.ErrorHandler
import com.evtetra.sdk.core.network.RequestHeader
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.util.decrypt
import com.evtetra.sdk.core.util.encrypt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class ApiClient {

    /**
     * Built on Dispatchers.IO so subclasses can run blocking network calls in its context.
     */
    val networkScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    val errorHandler: ErrorHandler = ErrorHandler()

    private fun decrypt(encryptedData: String): String {
        // Replaces each two-character backslash-slash sequence with a plain slash before parsing
        // the envelope.
        val encryptedDataNew = encryptedData.replace("\\/", "/")
        val apiPostBody = UtilModule.jsonParser.fromJson(
            encryptedDataNew, ApiPostBody::class.java
        )
        // A null envelope or a null data field yields an empty string rather than null.
        return apiPostBody?.data?.decrypt().orEmpty()
    }

    fun decryptResponse(isEncrypted: Boolean, response: String?): String {
        // Null or empty input returns "" without any parsing, whether or not the response is
        // flagged as encrypted.
        if (response.isNullOrEmpty()) {
            return ""
        }
        return if (isEncrypted) {
            decrypt(response)
        } else {
            response
        }
    }

    fun encryptRequest(request: BaseRequest): String {
        // The request is serialized to JSON and encrypted, then wrapped in an envelope that is
        // serialized again; that second JSON is the POST body.
        val encryptedData = UtilModule.jsonParser.toJson(request).encrypt()
        val apiPostBody = ApiPostBody(data = encryptedData)
        return UtilModule.jsonParser.toJson(apiPostBody)
    }

    abstract suspend fun <R> get(endPoint: Endpoint, responseClass: Class<R>): Resource<R>

    abstract suspend fun <R> get(url: String, responseClass: Class<R>): Resource<R>

    abstract suspend fun <R> post(
        request: BaseRequest, endPoint: Endpoint, responseClass: Class<R>, header: RequestHeader
    ): Resource<R>

    abstract suspend fun <R> post(
        request: BaseRequest, url: String, responseClass: Class<R>, header: RequestHeader
    ): Resource<R>

}
