/*
 * Wraps Android's Log under one fixed tag and drops every message while the shared isEnabled
 * switch is off; VerificationActivity sets that switch from EvteTra.isLogEnabled() in its
 * onCreate.
 */
package com.evtetra.sdk.core.util

import android.util.Log
import com.evtetra.sdk.core.network.RequestHeader

internal object Logger {
    private const val TAG = "EvteTra"

    /**
     * Starts as false, so nothing is logged until a caller turns it on.
     */
    var isEnabled = false

    fun error(message: String?) {
        if (isEnabled) {
            // Null messages are skipped instead of being passed to Log.
            message ?: return
            Log.e(TAG, message)
        }
    }

    fun debug(message: String?) {
        if (isEnabled) {
            message ?: return
            Log.d(TAG, message)
        }
    }

    fun warn(message: String?) {
        if (isEnabled) {
            message ?: return
            Log.w(TAG, message)
        }
    }

    fun info(message: String?) {
        if (isEnabled) {
            message ?: return
            Log.i(TAG, message)
        }
    }

    fun verbose(message: String) {
        if (isEnabled) {
            Log.v(TAG, message)
        }
    }

    fun printNetworkRequest(request: String, header: RequestHeader) {
    }
}
