/*
 * Callback pair for a request's outcome; onResponse may throw JSONException.
 */
package app.market.promote

import org.json.JSONException

interface ResponseCallback {
    @Throws(JSONException::class)
    fun onResponse(response: Any?)
    fun onFailure(response: Any?)
}
