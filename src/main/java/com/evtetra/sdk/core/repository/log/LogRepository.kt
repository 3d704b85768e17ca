/*
 * Internal contract for sending a log message, which may be null.
 */
package com.evtetra.sdk.core.repository.log

internal interface LogRepository {
    fun sendLog(message: String?)
}
