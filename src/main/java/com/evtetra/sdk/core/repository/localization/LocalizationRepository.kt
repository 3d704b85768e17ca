package com.evtetra.sdk.core.repository.localization

internal interface LocalizationRepository {
    /**
     * Returns the text stored for key.
     */
    fun getString(key: String): String
}
