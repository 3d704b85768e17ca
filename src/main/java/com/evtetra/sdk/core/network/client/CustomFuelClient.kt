/*
 * Implements ApiClient with the Fuel HTTP library. Each public get or post switches into
 * networkScope's context and resolves the URL; endpoint paths go through withBaseUrl, while plain
 * URLs are used unchanged. A private sender then builds the Fuel request and passes it to
 * makeRequest. makeRequest runs the request synchronously, decrypts the body when the response
 * header flags it, parses it into the requested class and maps the result to Resource.Success or
 * Resource.Error. POST bodies are encrypted envelopes, but the signature header is computed over
 * the timestamp and the plain request JSON.
 */
package com.evtetra.sdk.core.network.client

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import com.google.gson.Gson
import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.Endpoint
import com.evtetra.sdk.core.NetworkConstants
import com.evtetra.sdk.core.di.UtilModule
import com.evtetra.sdk.core.model.response.BaseResponse
import com.evtetra.sdk.core.network.BaseRequest
import com.evtetra.sdk.core.network.HeaderKey
import com.evtetra.sdk.core.network.RequestHeader
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.core.util.Logger
import com.evtetra.sdk.core.util.encryptHmacSha256
import com.evtetra.sdk.core.util.withBaseUrl

import kotlinx.coroutines.withContext

class CustomFuelClient : ApiClient() {

    private fun <R> makeRequest(fuelRequest: Request, responseClass: Class<R>): Resource<R> {
        val jsonParser: Gson = UtilModule.jsonParser
        // response() blocks and returns a triple; only the Response is kept, so success is judged
        // by its HTTP status through isSuccessful.
        val result = fuelRequest.response().second
        // headers[...] gives a collection of values, so contains checks for an element equal to
        // "1". A header value "1" means encrypted; "0" or an absent header means the body is read
        // as plain JSON.
        val isEncrypted = result.headers[HeaderKey.KEY_IS_ENCRYPTED.key].contains("1")

        val responseJson = decryptResponse(isEncrypted, result.body().asString("application/json"))
        // The body is parsed before the status check, so error responses are also parsed into
        // responseClass.
        val responseModel: R? = jsonParser.fromJson(responseJson, responseClass)

        return if (result.isSuccessful) {
            if (responseModel != null) {
                Logger.debug("Resource.Success")
                Resource.Success(responseModel!!)
            } else {
                val exception = EvteTraError.ParseException()
                Logger.error("Resource.Success Model Null: ${exception.message}")
                Resource.Error(exception)
            }
        } else {
            // On a failing status, the model reaches ErrorHandler only if it is a BaseResponse;
            // otherwise null is passed.
            val exception =
                errorHandler.getError(responseModel as? BaseResponse<*> ?: null)
            Logger.error("Resource.Error:  ${exception.javaClass.simpleName}: ${exception.message}")
            Resource.Error(exception)
        }
    }

    private fun <R> sendGetRequest(url: String, responseClass: Class<R>): Resource<R> {
        // Any exception thrown while sending, decrypting or parsing becomes an UnexpectedException
        // carrying its message.
        return try {
            makeRequest(Fuel.get(url), responseClass)
        } catch (ex: Exception) {
            Resource.Error(EvteTraError.UnexpectedException(ex.message))
        }
    }

    private fun <R> sendPostRequest(
        request: BaseRequest, url: String, responseClass: Class<R>, header: RequestHeader
    ): Resource<R> {
        return try {
            // The plain JSON is used for logging and for the signature, while the wire body is the
            // separately built encrypted envelope.
            val requestAsJson = UtilModule.jsonParser.toJson(request)
            val encryptedBody = encryptRequest(request)
            Logger.printNetworkRequest(requestAsJson, header)
            makeRequest(
                Fuel.post(url).header(updateHeader(header, requestAsJson)).body(encryptedBody), responseClass
            )
        } catch (ex: Exception) {
            Resource.Error(EvteTraError.UnexpectedException(ex.message))
        }
    }

    private fun updateHeader(header: RequestHeader? = null, body: String? = null): Map<String, String> {
        // A null header produces no headers at all, so no signature is added even when a body is
        // given.
        if (header == null) return emptyMap()
        val map = mutableMapOf<String, String>()
        // If the timestamp is missing, the string template prints "null", so the signed source
        // starts with "null-".
        val timestamp = header.headerMap[HeaderKey.KEY_TIMESTAMP]
        header.headerMap.forEach { (key, value) ->
            map[key.key] = value
        }
        if (body != null) {
            // Signs "<timestamp>-<plain request json>"
            val source = "$timestamp-$body"
            map[HeaderKey.KEY_SIGNATURE.key] = source.encryptHmacSha256(
                NetworkConstants.signature
            )
        }
        return map
    }

    override suspend fun <R> get(endPoint: Endpoint, responseClass: Class<R>): Resource<R> =
        withContext(networkScope.coroutineContext) {
            sendGetRequest(endPoint.path.withBaseUrl(), responseClass)
        }

    override suspend fun <R> post(
        request: BaseRequest, endPoint: Endpoint, responseClass: Class<R>, header: RequestHeader
    ): Resource<R> {
        return withContext(networkScope.coroutineContext) {
            sendPostRequest(request, endPoint.path.withBaseUrl(), responseClass, header)
        }
    }

    override suspend fun <R> get(url: String, responseClass: Class<R>): Resource<R> =
        withContext(networkScope.coroutineContext) {
            sendGetRequest(url, responseClass)
        }

    override suspend fun <R> post(
        request: BaseRequest, url: String, responseClass: Class<R>, header: RequestHeader
    ): Resource<R> {
        return withContext(networkScope.coroutineContext) {
            sendPostRequest(request, url, responseClass, header)
        }
    }

}
