/*
 * Response callback that ignores both success and failure results.
 */
package com.norvirex.norvirex.booking

import app.market.promote.ResponseCallback

class NoOpCallback: ResponseCallback {
    override fun onResponse(response: Any?) {
        // No action
    }

    override fun onFailure(errorResponse: Any?) {
        // No action
    }
}
