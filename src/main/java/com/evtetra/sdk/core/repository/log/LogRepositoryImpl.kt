package com.evtetra.sdk.core.repository.log

import com.evtetra.sdk.core.network.client.ApiClient
import com.evtetra.sdk.core.util.Logger

internal class LogRepositoryImpl(
    private val apiClient: ApiClient,
) : LogRepository {
    /**
     * The message argument and the client are not used here.
     */
    override fun sendLog(message: String?) {
        // Only reads the logger state; nothing is sent.
        Logger.isEnabled
    }
}
